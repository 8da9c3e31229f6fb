/*
 * Downloads a daily geomagnetic report from the URL given as the first execute argument and builds
 * a DailyGeomagneticData from it on a background thread. doInBackground reads the product and
 * issue-time header lines. It then treats the first line starting with the current or previous
 * year as the start of a block of daily rows and reads until a blank line. Each row goes through
 * the two parseDailyGMData overloads, which split it into middle-latitude, high-latitude and
 * estimated planetary entries. sortData then sorts the three lists, and onPostExecute passes the
 * result to the DailyGMLevelSync.
 */
package com.zendeno.tesis;

import android.os.AsyncTask;
import android.util.Log;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.GMHourlyForecastData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class DailyGMLevelLoader extends AsyncTask<String, Integer, DailyGeomagneticData> {
    DailyGMLevelSync dailyGMLevelSync;

    public DailyGMLevelLoader(DailyGMLevelSync dailyGMLevelSync) {
        this.dailyGMLevelSync = dailyGMLevelSync;
    }

    @Override
    protected DailyGeomagneticData doInBackground(String... params) {
        // Stays null if the connection or stream fails, and onPostExecute still passes that null
        // on, so callbacks must accept it.
        DailyGeomagneticData dailyGeomagneticData = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            dailyGeomagneticData = new DailyGeomagneticData();
            Scanner scanner = new Scanner(inputStream);
            // Data rows are recognised by a leading year; accepting the previous year as well
            // keeps rows from a report that spans the turn of the year.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            while (scanner.hasNextLine()) {
                String currentLine = scanner.nextLine();
                if (!currentLine.startsWith("#")) {
                    if (currentLine.toLowerCase().startsWith(":Product:".toLowerCase())) {
                        dailyGeomagneticData.setProduct(currentLine.substring(currentLine.lastIndexOf(":") + 2, currentLine.length()).trim());
                    }else if (currentLine.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                        // Rewrites the " UT " zone token as " UTC " so that the z field of the
                        // HHmm z dd MMM yyyy pattern can parse it.
                        String stringDate = currentLine.substring(currentLine.lastIndexOf(":") + 2, currentLine.length()).replaceAll(" UT ", " UTC ").trim();
                        Date issuedDate = parseDate(stringDate, "HHmm z dd MMM yyyy");
                        dailyGeomagneticData.setIssuedDate(issuedDate);
                    } else if(currentLine.startsWith("" + currentYear) || currentLine.startsWith("" + (currentYear - 1))) {
                        parseDailyGMData(dailyGeomagneticData, currentLine, DailyGeomagneticData.Type.MIDDLE);
                        // Consumes the rest of the block here, so the outer loop resumes after the
                        // blank line that ends it; trimming makes a whitespace-only line end the
                        // block too.
                        while (scanner.hasNextLine()) {
                            String nextLine = scanner.nextLine().trim();
                            if(nextLine == null || nextLine.length() == 0) {
                                break;
                            } else {
                                parseDailyGMData(dailyGeomagneticData, nextLine, DailyGeomagneticData.Type.MIDDLE);
                            }
                        }
                        // Sorts the three lists once the block is complete.
                        sortData(dailyGeomagneticData);
                    }
                }
            }
        } catch (NoSuchElementException e) {
            logException(e);
        } catch (IOException e) {
            logException(e);
        } finally {
            // Closes the response stream and frees the socket, whether the read ended or failed.
            if (connection != null) connection.disconnect();
        }
        return dailyGeomagneticData;
    }

    private void sortData(DailyGeomagneticData dailyGeomagneticData) {
        dailyGeomagneticData.sort(dailyGeomagneticData.getEstimatedPlanetaryData());
        dailyGeomagneticData.sort(dailyGeomagneticData.getHighLatitudeData());
        dailyGeomagneticData.sort(dailyGeomagneticData.getMiddleLatitudeData());
    }

    private void parseDailyGMData(DailyGeomagneticData dailyGeomagneticData, String currentLine, DailyGeomagneticData.Type type) throws NoSuchElementException {
        GMHourlyForecastData gmHourlyForecastData = new GMHourlyForecastData();
        // Replaces each "-1" with " 0", so missing values read as zero, and the added space keeps
        // a value like "3-1" from staying one token.
        Scanner lineScanner = new Scanner(currentLine.replaceAll("-1"," 0"));
        // The row starts with year, month and day as three tokens, which are joined without
        // separators and parsed as yyyyMMdd.
        String stringDate = lineScanner.next() + lineScanner.next() + lineScanner.next();
        Date date = parseDate(stringDate, "yyyyMMdd");
        gmHourlyForecastData.setDate(date);
        // Each group is one A-index followed by eight K-index values, so a full row holds three
        // date tokens and three groups of nine integers.
        gmHourlyForecastData.setaIndex(lineScanner.nextInt());
        for(int i = 0; i < 8; i++) {
            gmHourlyForecastData.putkIndex(i, lineScanner.nextInt());
        }
        if(type == DailyGeomagneticData.Type.MIDDLE) {
            dailyGeomagneticData.addMiddleLatitudeData(gmHourlyForecastData);
            // Continues on the same scanner, so the second overload reads the next groups in
            // order: high latitude, then estimated planetary.
            parseDailyGMData(dailyGeomagneticData, date, lineScanner, DailyGeomagneticData.Type.HIGH);
        }
    }

    /**
     * Reads one nine-integer group for the given type and chains HIGH to ESTIMATED; the ESTIMATED
     * group ends the chain and closes the line scanner.
     */
    private void parseDailyGMData(DailyGeomagneticData dailyGeomagneticData, Date date, Scanner lineScanner, DailyGeomagneticData.Type type) {
        GMHourlyForecastData gmHourlyForecastData = new GMHourlyForecastData();
        gmHourlyForecastData.setDate(date);
        gmHourlyForecastData.setaIndex(lineScanner.nextInt());
        for(int i = 0; i < 8; i++) {
            gmHourlyForecastData.putkIndex(i, lineScanner.nextInt());
        }
        if(type == DailyGeomagneticData.Type.HIGH) {
            dailyGeomagneticData.addHighLatitudeData(gmHourlyForecastData);
            parseDailyGMData(dailyGeomagneticData, date, lineScanner, DailyGeomagneticData.Type.ESTIMATED);
        } else if(type == DailyGeomagneticData.Type.ESTIMATED) {
            dailyGeomagneticData.addEstimatedPlanetaryData(gmHourlyForecastData);
            lineScanner.close();
        }
    }

    /**
     * Returns the current time when the text does not match the format, so callers always receive
     * a non-null date.
     */
    private Date parseDate(String currentLine, String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        try {
            date = sdf.parse(currentLine);
        } catch (ParseException e) {
            logException(e);
        }

        return date;
    }

    private void logException(Exception e) {
        Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
    }

    @Override
    protected void onPostExecute(DailyGeomagneticData dailyGeomagneticData) {
        super.onPostExecute(dailyGeomagneticData);
        // Called on the UI thread with the result, null included, unlike CurrentGMLevelLoader,
        // which skips a null result.
        dailyGMLevelSync.onPostExecute(dailyGeomagneticData);
    }
}
