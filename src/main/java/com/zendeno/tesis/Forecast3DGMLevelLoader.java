package com.zendeno.tesis;

import android.os.AsyncTask;
import android.util.Log;

import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.utils.DataUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Downloads and parses the 3-day geomagnetic forecast text, then hands the message to the callback
 * in onPostExecute.
 */
public class Forecast3DGMLevelLoader extends AsyncTask<String, Integer, Forecast3DGMMessage> {

    Forecast3DGMLevelSync forecast3DGMLevelSync;

    public Forecast3DGMLevelLoader(Forecast3DGMLevelSync forecast3DGMLevelSync) {
        super();
        this.forecast3DGMLevelSync = forecast3DGMLevelSync;
    }

    @Override
    protected Forecast3DGMMessage doInBackground(String... params) {
        // Returns null if the URL, connection or read fails, so a partly read forecast is not
        // passed on as complete.
        InputStream in = null;
        Forecast3DGMMessage forecast3DGMMessage = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The 3000 ms limit covers connecting only; no read timeout is set.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            in = urlConnection.getInputStream();

            forecast3DGMMessage = new Forecast3DGMMessage();

            Scanner s = new Scanner(in);
            while (s.hasNextLine()) {
                String line = s.nextLine();
                if (line.startsWith("#")) {
                    // Comment. Skip.
                    continue;
                } else if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                    // Takes the text two characters after the last colon, skipping ":" and one
                    // space. For example, ":Issued: 2018 Mar 13 2345 UTC" gives "2018 Mar 13 2345
                    // UTC". If the value itself holds a colon, the cut moves there.
                    String value = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                    forecast3DGMMessage.setProduct(value);
                } else if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                    String value = line.substring(line.lastIndexOf(":") + 2, line.length()).trim();
                    Date issuedDate = parseDate(value);
                    forecast3DGMMessage.setIssuedDate(issuedDate);
                } else if (line.toLowerCase().startsWith("NOAA Kp index forecast".toLowerCase())) {
                    /* Reference:

                        NOAA Kp index forecast {today - tomorrow - the day after tomorrow}

                        May 02 May 03 May 04
                      00-03UT        4           4           4
                      03-06UT        5           4           4
                      06-09UT        5           4           5
                      09-12UT        3           4           4
                      12-15UT        3           3           3
                      15-18UT        4           3           3
                      18-21UT        4           3           4
                      21-00UT        4           4           3
                     */

                    // The following lines contain the data needed.
                    // Expects the dates on the line directly after the heading, followed by 8 data
                    // rows.
                    String forecastLine = s.nextLine().trim();    // The first line is the date.

                    Scanner datesScanner = new Scanner(forecastLine);    // Extract the dates: May 02 May 03 May 04
                    // Each date is two tokens, month and day. Fewer than six tokens makes next()
                    // throw NoSuchElementException.
                    forecast3DGMMessage.addDateLabel(0, parsePredictionDate(datesScanner.next(), datesScanner.next()));
                    forecast3DGMMessage.addDateLabel(1, parsePredictionDate(datesScanner.next(), datesScanner.next()));
                    forecast3DGMMessage.addDateLabel(2, parsePredictionDate(datesScanner.next(), datesScanner.next()));

                    forecastLine = s.nextLine().trim();    // The first line of data to process because it has a label.

                    String timeLabel;
                    int prediction;

                    datesScanner.close();
                    // Next 8 lines hold the predictions for the three days
                    for (int i = 0; i < 8; i++) {
                        Scanner currentDayLinesScanner = new Scanner(forecastLine);
                        if (currentDayLinesScanner.hasNext()) {
                            // Time in text format
                            timeLabel = currentDayLinesScanner.next();
                            forecast3DGMMessage.addTimeLabel(i, timeLabel);
                            if (currentDayLinesScanner.hasNextInt()) {
                                // Prediction for the current date at this prediction time
                                prediction = currentDayLinesScanner.nextInt();
                                forecast3DGMMessage.addTodayPrediction(i, prediction);
                                if (currentDayLinesScanner.hasNextInt()) {
                                    // Prediction for the next date at this prediction time
                                    prediction = currentDayLinesScanner.nextInt();
                                    forecast3DGMMessage.addTomorrowPrediction(i, prediction);
                                    if (currentDayLinesScanner.hasNextInt()) {
                                        // Prediction for the next next date at this prediction time
                                        prediction = currentDayLinesScanner.nextInt();
                                        forecast3DGMMessage.addTheDayAfterTomorrowPrediction(i, prediction);
                                    }
                                }
                            }
                        }
                        currentDayLinesScanner.close();
                        // The next row is read whether this one was whole or not.
                        if (s.hasNextLine()) {
                            forecastLine = s.nextLine().trim();
                        }
                    }
                } else if (line.toLowerCase().startsWith("NOAA Kp index breakdown".toLowerCase())) {
                    // Skip the line before the dates.
                    s.nextLine();

                    // Next line has the 3 dates.
                    String breakdownLine = s.nextLine().trim();

                    Log.i(getClass().getSimpleName(), "line = " + breakdownLine);

                    Scanner datesScanner = new Scanner(breakdownLine);    // Extract the dates: May 02 May 03 May 04
                    forecast3DGMMessage.addDateLabel(0, parsePredictionDate(datesScanner.next(), datesScanner.next()));
                    forecast3DGMMessage.addDateLabel(1, parsePredictionDate(datesScanner.next(), datesScanner.next()));
                    forecast3DGMMessage.addDateLabel(2, parsePredictionDate(datesScanner.next(), datesScanner.next()));

                    // The next 8 lines contains the predictions
                    breakdownLine = s.nextLine().trim(); // This line contains the first data.
                    String timeLabel;
                    int prediction;

                    datesScanner.close();

                    for (int i = 0; i < 8; i++) {
                        Scanner currentDayLinesScanner = new Scanner(breakdownLine);
                        // Time in text format
                        timeLabel = currentDayLinesScanner.next();
                        forecast3DGMMessage.addTimeLabel(i, timeLabel);

                        // Values above 4 are followed by a level label, which is skipped.
                        // Prediction for the current date at this prediction time
                        prediction = currentDayLinesScanner.nextInt();
                        forecast3DGMMessage.addTodayPrediction(i, prediction);
                        if (prediction > 4) {
                            currentDayLinesScanner.next();
                        }

                        // Prediction for the next date at this prediction time
                        prediction = currentDayLinesScanner.nextInt();
                        forecast3DGMMessage.addTomorrowPrediction(i, prediction);

                        if (prediction > 4) {
                            currentDayLinesScanner.next();
                        }

                        // Prediction for the next next date at this prediction time
                        prediction = currentDayLinesScanner.nextInt();
                        forecast3DGMMessage.addTheDayAfterTomorrowPrediction(i, prediction);

                        if (prediction > 4) {
                            currentDayLinesScanner.next();
                        }

                        // A line is read after every row, the eighth included, so at least one
                        // line must follow the section or nextLine throws.
                        breakdownLine = s.nextLine().trim();

                        currentDayLinesScanner.close();
                    }
                }
            }
        } catch (IOException e) {
            logException(e);
            forecast3DGMMessage = null;
        } finally {
            // Closes the response stream and frees the socket, whether the read ended or failed.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return forecast3DGMMessage;
    }

    /**
     * Uses US locale so English month names parse. On failure it falls back to the current time,
     * never null.
     */
    private Date parseDate(String date) {
        // Example: 2018 Mar 13 2345 UTC
        SimpleDateFormat formatIssued = new SimpleDateFormat("yyyy MMM dd HHmm z", Locale.US);
        Date out = null;
        try {
            out = formatIssued.parse(date);
        } catch (ParseException e) {
            logException(e);
            out = new Date();
        }
        return out;
    }

    /**
     * The year comes from the device clock at parse time; a January day read in December belongs
     * to the next year. A parse failure returns the current time.
     */
    public Date parsePredictionDate(String month, String day) {
        // Date of a forecast day; the current year is assumed
        SimpleDateFormat formatIssued = new SimpleDateFormat("MMM dd yyyy", Locale.US);
        int year = DataUtils.getForecastYear(month);

        Date out = null;
        try {
            out = formatIssued.parse(month + " " + day + " " + year);
        } catch (ParseException e) {
            logException(e);
            out = new Date();
        }
        return out;
    }

    private void logException(Exception e) {
        Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
    }

    /**
     * Runs after doInBackground. The callback must be non-null and may receive null.
     */
    @Override
    protected void onPostExecute(Forecast3DGMMessage forecast3DGMMessage) {
        super.onPostExecute(forecast3DGMMessage);
        forecast3DGMLevelSync.onPostExecute(forecast3DGMMessage);
    }
}
