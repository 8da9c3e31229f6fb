/*
 * Downloads one space-weather product on a background thread and turns it into an SWPCData
 * subtype, picking the parser by comparing the requested URL with the Links constants. The result
 * goes to the GeomagneticDataSync callback from onPostExecute; it is null after an I/O error or
 * for a URL that matches none of them. The plain-text parsers walk lines the same way: they skip
 * "#" lines and read the ":Product:" and ":Issued:" headers. A line that starts with this year or
 * last year opens a block of data rows, read until a blank line. X-ray data is instead JSON read
 * with Gson, and failed date parses are logged and fall back to the current time.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.utils.DataUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.GMDailyForecastData;
import com.zendeno.tesis.data.GMHourlyForecastData;
import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.SolarXRayMessage;
import com.zendeno.tesis.data.XRayData;
import com.zendeno.tesis.data.XRayDataItem;
import com.zendeno.tesis.data.XRayMinuteData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class GeomagneticDataLoader extends AsyncTask<String,Integer,SWPCData> {
    /**
     * Receives the parsed result; AsyncTask calls onPostExecute, and so this callback, on the main
     * thread.
     */
    GeomagneticDataSync geomagneticDataSync;

    public GeomagneticDataLoader(GeomagneticDataSync geomagneticDataSync) {
        this.geomagneticDataSync = geomagneticDataSync;
    }

    @Override
    protected SWPCData doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            String url = strings[0];
            URL productUrl = new URL(url);
            connection = (HttpURLConnection) productUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000); //set timeout to 3 seconds

            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            // Matching is exact string equality, so the URL must be passed exactly as the Links
            // constant; both X-ray URLs share the JSON parser, and any other URL returns null
            // after the connection is closed.
            if (url.equals(Links.DAILY_GEOMAG_INDICES_TXT)) {
                return getDailyGeomagneticData(inputStream);
            } else if (url.equals(Links.THREE_DAY_GEOMAG_FORECAST_TXT)) {
                return getForecast3DGMMessageData(inputStream);
            } else if (url.equals(Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT)) {
                return getForecast27DGMMessageData(inputStream);
            } else if (url.equals(Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT)) {
                return getXRayData(inputStream);
            } else if (url.equals(Links.SOLAR_X_RAY_FLUX_SECONDARY_TXT)) {
                return getXRayData(inputStream);
            }


        } catch (IOException e) {
            // An I/O error during connect or read is logged, and the method then returns null,
            // which the callback receives.
            logException(e);
        } finally {
            // Closes the response stream and frees the socket, whether the read ended or failed.
            if (connection != null) connection.disconnect();
        }

        return null;
    }

    private static SWPCData getXRayData(InputStream inputStream) throws UnsupportedEncodingException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();
        // TypeToken keeps the generic element type, so Gson builds XRayDataItem objects from the
        // JSON array rather than generic maps; date strings are converted with the pattern set
        // above.
        Type type = new TypeToken<List<XRayDataItem>>(){}.getType();
        List<XRayDataItem> data = gson.fromJson(new InputStreamReader(inputStream,"UTF-8"),type);
        XRayData swpcData = new XRayData();
        swpcData.setData(data);
        swpcData.setProduct("XRAY");
        // The issued date is the moment of loading, not a value read from the response.
        swpcData.setIssuedDate(new Date());
        return  swpcData;
    }

    private SWPCData getSolarXRayData(InputStream inputStream) {
        SolarXRayMessage solarXRayMessage = new SolarXRayMessage();
        Scanner scanner = new Scanner(inputStream);
        int currentYear = DataUtils.getCurrentYear();

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("#")) { //just comment, skip it
                continue;
            }

            if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                solarXRayMessage.setProduct(line);
                continue;
            }

            if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                solarXRayMessage.setIssuedDate(parseDate(line,"yyyy MMM dd HHmm z"));
                continue;
            }

            if (line.startsWith("" + currentYear) || line.startsWith("" + (currentYear - 1))) {
                parseSolarXRayData(solarXRayMessage, line);

                while (scanner.hasNextLine()) {
                    line = scanner.nextLine().trim();
                    if (line == null || line.length() == 0) {
                        break;
                    }
                    parseSolarXRayData(solarXRayMessage, line);
                }
                solarXRayMessage.sort();
            }
        }

        return solarXRayMessage;
    }

    private void parseSolarXRayData(SolarXRayMessage solarXRayMessage, String line) {
        XRayMinuteData xRayMinuteData = new XRayMinuteData();
        Scanner scanner = new Scanner(line);

        String year = scanner.next();
        String month = scanner.next();
        String day = scanner.next();
        String hhmm = scanner.next();
        Date date = parseDate(year + month + day + hhmm,"yyyyMMddHHmm");

        xRayMinuteData.setDate(date);

        String  modifiedJulianDay = scanner.next();
        String  secondsOfDay = scanner.next();
        String shortGOES13 = scanner.next();
        String longGOES13 = scanner.next();

        if (shortGOES13 == null) shortGOES13 = "0";
        if (longGOES13 == null) longGOES13 = "0";

        double shortValue = Double.valueOf(shortGOES13);
        double longValue = Double.valueOf(longGOES13);

        xRayMinuteData.setShortValue(shortValue);
        xRayMinuteData.setLongValue(longValue);
        scanner.close();

        solarXRayMessage.addData(xRayMinuteData);
    }

    /**
     * Returns a DailyGeomagneticData with three series per day: middle latitude, high latitude and
     * estimated planetary. The ":Issued:" header is skipped, so no issued date is set here.
     */
    private SWPCData getDailyGeomagneticData(InputStream inputStream) {
        DailyGeomagneticData dailyGeomagneticData = new DailyGeomagneticData();
        Scanner scanner = new Scanner(inputStream);
        // Rows are recognised by their leading year, and accepting the previous year as well keeps
        // rows dated in that year, as in a file that crosses the year boundary.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("#")) { //just comment, skip it
                continue;
            }

            if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                // The value starts two characters past the last colon, skipping the colon and one
                // space, and is then trimmed.
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                dailyGeomagneticData.setProduct(line);
                continue;
            }

            if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                continue;
            }

            if (line.startsWith("" + currentYear) || line.startsWith("" + (currentYear - 1))) {
                parseDailyGMData(dailyGeomagneticData, line, DailyGeomagneticData.Type.MIDDLE);

                // Reads the following rows until a blank line or the end of input; each line is
                // trimmed first, so a line of only spaces also ends the block.
                while (scanner.hasNextLine()) {
                    line = scanner.nextLine().trim();
                    if (line == null || line.length() == 0) {
                        break;
                    }
                    parseDailyGMData(dailyGeomagneticData, line, DailyGeomagneticData.Type.MIDDLE);
                }
                // Sorting happens after each block; if another year-led line appears later, the
                // outer loop starts a new block that appends to the same series and sorts again.
                sortData(dailyGeomagneticData);

            }
        }

        return dailyGeomagneticData;
    }

    /**
     * Each series is sorted on its own through DailyGeomagneticData.sort.
     */
    private void sortData(DailyGeomagneticData dailyGeomagneticData) {
        dailyGeomagneticData.sort(dailyGeomagneticData.getEstimatedPlanetaryData());
        dailyGeomagneticData.sort(dailyGeomagneticData.getHighLatitudeData());
        dailyGeomagneticData.sort(dailyGeomagneticData.getMiddleLatitudeData());
    }

    /**
     * A row holds year, month and day, then three groups of nine integers (an A index and eight K
     * values) for middle latitude, high latitude and estimated planetary. This overload reads the
     * date and the first group, and the Scanner overload reads the rest from the same scanner.
     * Only type MIDDLE stores the group and continues the chain; any other type reads the group
     * and discards it.
     */
    private void parseDailyGMData(DailyGeomagneticData dailyGeomagneticData, String line, DailyGeomagneticData.Type type) {
        // Missing values arrive as -1 and are counted as zero. The leading space also splits a -1
        // that follows a digit, so "12-1" becomes "12 0", two tokens.
        if (line.contains("-1")){//some data was not found
            line = line.replaceAll("-1"," 0");
        }

        GMHourlyForecastData gmHourlyData = new GMHourlyForecastData();
        Scanner scanner = new Scanner(line);

        String year = scanner.next();
        String month = scanner.next();
        String day = scanner.next();

        // The tokens are joined without separators, so a year, "03" and "07" form one yyyyMMdd
        // string.
        Date date = parseDate(year + month + day,"yyyyMMdd");
        gmHourlyData.setDate(date);
        gmHourlyData.setaIndex(scanner.nextInt());

        // Slots 0 to 7 receive the eight K values in column order.
        for (int kIndex = 0; kIndex < 8; kIndex++) {
            gmHourlyData.putkIndex(kIndex,scanner.nextInt());
        }

        if (type == DailyGeomagneticData.Type.MIDDLE) {
            dailyGeomagneticData.addMiddleLatitudeData(gmHourlyData);
            parseDailyGMData(dailyGeomagneticData, date,  scanner, DailyGeomagneticData.Type.HIGH);
        }
    }

    /**
     * Continues on the scanner left by the previous group, so groups must be read in column order:
     * HIGH is followed by ESTIMATED, which closes the scanner and ends the chain. A type other
     * than HIGH or ESTIMATED reads the nine values and stores nothing.
     */
    private void parseDailyGMData(DailyGeomagneticData dailyGeomagneticData, Date date, Scanner scanner, DailyGeomagneticData.Type type) {
        GMHourlyForecastData gmHourlyData = new GMHourlyForecastData();

        gmHourlyData.setDate(date);
        gmHourlyData.setaIndex(scanner.nextInt());

        for (int kIndex = 0; kIndex < 8; kIndex++) {
            gmHourlyData.putkIndex(kIndex,scanner.nextInt());
        }

        if (type == DailyGeomagneticData.Type.HIGH) {
            dailyGeomagneticData.addHighLatitudeData(gmHourlyData);
            parseDailyGMData(dailyGeomagneticData, date, scanner, DailyGeomagneticData.Type.ESTIMATED);
        } else if (type == DailyGeomagneticData.Type.ESTIMATED) {
            dailyGeomagneticData.addEstimatedPlanetaryData(gmHourlyData);
            scanner.close();
        }
    }

    /**
     * Builds the 27-day forecast: the headers set the product and issued date, and each row of the
     * year-led block becomes one GMDailyForecastData, sorted when the block ends.
     */
    private SWPCData getForecast27DGMMessageData(InputStream inputStream) {
        Forecast27DGMMessage forecast27DGMMessage = new Forecast27DGMMessage();
        Scanner scanner = new Scanner(inputStream);
        int currentYear = DataUtils.getCurrentYear();
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("#")) { //just comment, skip it
                continue;
            }

            if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                forecast27DGMMessage.setProduct(line);
                continue;
            }

            if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                // The value is read as year, month abbreviation, day, hhmm and zone, with US month
                // names.
                forecast27DGMMessage.setIssuedDate(parseDate(line, "yyyy MMM dd HHmm z"));
                continue;
            }

            if (line.startsWith("" + currentYear) || line.startsWith("" + (currentYear - 1))) {
                parseDataGMFCData(forecast27DGMMessage, line);

                while (scanner.hasNextLine()) {
                    line = scanner.nextLine().trim();
                    if (line == null || line.length() == 0) {
                        break;
                    }
                    parseDataGMFCData(forecast27DGMMessage, line);
                }
                forecast27DGMMessage.sort();

            }
        }

        return forecast27DGMMessage;
    }

    /**
     * A row holds year, month abbreviation and day, then radio flux, A index and K index as
     * integers; a missing integer throws from the scanner.
     */
    private void parseDataGMFCData(Forecast27DGMMessage forecast27DGMMessage, String line) {
        GMDailyForecastData gmDailyForecastData = new GMDailyForecastData();
        Scanner scanner = new Scanner(line);

        String year = scanner.next();
        String month = scanner.next();
        String day = scanner.next();
        // For example, a year, "Mar" and "07" join into a single yyyyMMMdd string, parsed with US
        // month names.
        Date date = parseDate(year + month + day,"yyyyMMMdd");
        gmDailyForecastData.setDate(date);
        gmDailyForecastData.setRadioFlux(scanner.nextInt());
        gmDailyForecastData.setaIndex(scanner.nextInt());
        gmDailyForecastData.setkIndex(scanner.nextInt());
        scanner.close();

        forecast27DGMMessage.addData(gmDailyForecastData);
    }

    /**
     * Builds the 3-day Kp forecast from one of two table shapes, each led by a header line. In
     * both, a line of three month/day pairs gives date labels 0 to 2. Eight rows follow, each with
     * a time label and three integer predictions for today, tomorrow and the day after.
     */
    private SWPCData getForecast3DGMMessageData(InputStream inputStream) {
        Forecast3DGMMessage gmForecast3DayMessage = new Forecast3DGMMessage();
        Scanner scanner = new Scanner(inputStream);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("#")) { //just comment, skip it
                continue;
            }

            if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                gmForecast3DayMessage.setProduct(line);
                continue;
            }

            if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                line = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                gmForecast3DayMessage.setIssuedDate(parseDate(line));
                continue;
            }

            // In this shape the date line comes right after the header, and each row holds exactly
            // a label and three integers.
            if (line.toLowerCase().startsWith("NOAA Kp index forecast".toLowerCase())) {
                line = scanner.nextLine().trim();
                Scanner scanner2 = new Scanner(line);

                // Each date label takes two tokens, month then day, so the line must start with
                // six such tokens.
                gmForecast3DayMessage.addDateLabel(0,parsePredictionDate(scanner2.next(),scanner2.next()));
                gmForecast3DayMessage.addDateLabel(1,parsePredictionDate(scanner2.next(),scanner2.next()));
                gmForecast3DayMessage.addDateLabel(2,parsePredictionDate(scanner2.next(),scanner2.next()));

                line = scanner.nextLine().trim();
                scanner2.close();
                // Before the loop, line holds the first row; every pass reads the next line in
                // finally, so rows keep advancing even when one fails to parse.
                for (int index = 0; index < 8; index++) {
                    try {
                        scanner2 = new Scanner(line);
                        gmForecast3DayMessage.addTimeLabel(index,scanner2.next());
                        gmForecast3DayMessage.addTodayPrediction(index,scanner2.nextInt());
                        gmForecast3DayMessage.addTomorrowPrediction(index,scanner2.nextInt());
                        gmForecast3DayMessage.addTheDayAfterTomorrowPrediction(index,scanner2.nextInt());
                    } catch (NoSuchElementException e) {
                        // InputMismatchException is a NoSuchElementException, so a non-numeric
                        // value is logged here too; values stored before the failure in that row
                        // stay.
                        Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
                    } finally {
                        scanner2.close();
                        // The next row is read whether this one parsed or not.
                        if (scanner.hasNextLine()) {
                            line = scanner.nextLine().trim();
                        }
                    }
                }
                continue;
            }

            // In this shape one line between the header and the dates is skipped. A prediction
            // above 4 is followed by one extra token, which is discarded before the next integer
            // is read.
            if (line.toLowerCase().startsWith("NOAA Kp index breakdown".toLowerCase())) {
                scanner.nextLine();//skips an empty line
                line = scanner.nextLine().trim();
                Log.i(getClass().getSimpleName(),"line = " + line);
                Scanner scanner2 = new Scanner(line);
                //assume we have the dates in this line
                gmForecast3DayMessage.addDateLabel(0,parsePredictionDate(scanner2.next(),scanner2.next()));
                gmForecast3DayMessage.addDateLabel(1,parsePredictionDate(scanner2.next(),scanner2.next()));
                gmForecast3DayMessage.addDateLabel(2,parsePredictionDate(scanner2.next(),scanner2.next()));

                //and our predictions
                line = scanner.nextLine().trim();
                scanner2.close();

                for (int index = 0; index < 8; index++) {
                    scanner2 = new Scanner(line);
                    gmForecast3DayMessage.addTimeLabel(index,scanner2.next());
                    // For example, a row holding a label, 5, an extra token, 3 and 2 stores 5, 3
                    // and 2; with 4 in place of 5 no token is skipped.
                    int prediction1 = scanner2.nextInt();
                    gmForecast3DayMessage.addTodayPrediction(index,prediction1);
                    if (prediction1 > 4) {//we have a storm warning
                        scanner2.next();
                    }
                    int prediction2 = scanner2.nextInt();
                    gmForecast3DayMessage.addTomorrowPrediction(index,prediction2);
                    if (prediction2 > 4) {//we have a storm warning
                        scanner2.next();
                    }
                    int prediction3 = scanner2.nextInt();
                    gmForecast3DayMessage.addTheDayAfterTomorrowPrediction(index,prediction3);

                    if (prediction3 > 4) {//we have a storm warning
                        scanner2.next();
                    }

                    line = scanner.nextLine().trim();
                    scanner2.close();
                }
                continue;
            }
        }
        return gmForecast3DayMessage;
    }

    /**
     * Parses the 3-day issued header. The US locale lets English month abbreviations parse
     * whatever the device language, and a failure yields the current time, never null.
     */
    private Date parseDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MMM dd HHmm z",Locale.US);

        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            logException(e);
        }
        return new Date();
    }

    /**
     * The arguments are a month abbreviation and a day. The device's current year is
     * appended because the source line carries no year; a January day read in December gets the
     * next year.
     */
    public Date parsePredictionDate(String month, String day) {
        // The assembled string is month, day and year separated by spaces, parsed with US month
        // names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy",Locale.US);
        int year = DataUtils.getForecastYear(month);
        try {
            return simpleDateFormat.parse(month + " " + day + " " + year);
        } catch (ParseException e) {
            logException(e);
        }

        return new Date();
    }


    /**
     * Same fallback as the one-argument parseDate, but with a caller-supplied pattern; a row with
     * a bad date is dated now instead of stopping the load.
     */
    private Date parseDate(String date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,Locale.US);

        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            logException(e);
        }
        return new Date();
    }

    /**
     * Tags the log entry with the class name and keeps the stack trace.
     */
    private void logException(Exception e) {
        Log.e(getClass().getSimpleName(),e.getLocalizedMessage(),e);
    }


    @Override
    protected void onPostExecute(SWPCData swpcData) {
        super.onPostExecute(swpcData);

        geomagneticDataSync.onPostExecute(swpcData);
    }
}
