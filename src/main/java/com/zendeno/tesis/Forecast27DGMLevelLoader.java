/*
 * Downloads a plain-text 27-day forecast over HTTP on a background thread and parses it into a
 * Forecast27DGMMessage, then hands it to a callback on the main thread. Comment lines are skipped,
 * the product and issue-time header lines fill the message fields, and each block of data rows
 * becomes daily forecast entries. The message is sorted after each block.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.utils.DataUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.GMDailyForecastData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class Forecast27DGMLevelLoader extends AsyncTask<String, Integer, Forecast27DGMMessage> {

    /**
     * Receives the parsed message, or null, once the background work ends.
     */
    Forecast27DGMLevelSync forecast27DGMLevelSync;

    public Forecast27DGMLevelLoader(Forecast27DGMLevelSync forecast27DGMLevelSync) {
        this.forecast27DGMLevelSync = forecast27DGMLevelSync;
    }

    @Override
    protected Forecast27DGMMessage doInBackground(String... params) {
        Forecast27DGMMessage forecast27DGMMessage = null;
        String surl = params[0];
        HttpURLConnection connection = null;
        try {
            URL url = new URL(surl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // The connect step is limited to 3000 ms; an expiry surfaces as an IOException handled
            // below.
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.connect();

            InputStream in = connection.getInputStream();

            // Created only after the stream opens; a later read failure returns the entries parsed
            // so far.
            forecast27DGMMessage = new Forecast27DGMMessage();
            String line;
            Scanner scannerInputStream = new Scanner(in);
            // Used to recognise data rows, which begin with a year.
            int year = DataUtils.getCurrentYear();

            while (scannerInputStream.hasNextLine()) {
                line = scannerInputStream.nextLine();
                // Header lines are matched case-insensitively. The value starts two characters
                // past the last colon, skipping the colon and a space: in ":Product: X", the last
                // colon is at index 8, so X starts at 10.
                if (line.startsWith("#")) {
                    // comment line
                } else if (line.toLowerCase().startsWith(":Product:".toLowerCase())) {
                    // Product
                    forecast27DGMMessage.setProduct(line.substring(line.lastIndexOf(":") + 2, line.length()).trim());

                } else if (line.toLowerCase().startsWith(":Issued:".toLowerCase())) {
                    // Issued
                    forecast27DGMMessage.setIssuedDate(parseDate(line.substring(line.lastIndexOf(":") + 2, line.length()).trim(), "yyyy MMM dd HHmm z"));

                } else {
                    // A row starting with the current or the previous year opens a data block, so
                    // a table issued near a year boundary whose rows begin with last year's number
                    // is still read.
                    if (line.startsWith("" + year) || line.startsWith("" + (year - 1))) {
                        parseDataGMFCData(forecast27DGMMessage, line);
                        // Reads the block's remaining rows, each trimmed, until the first blank
                        // line or the end of the stream.
                        while (scannerInputStream.hasNextLine()) {
                            line = scannerInputStream.nextLine().trim();
                            if (line == null || line.length() == 0) {
                                break;
                            } else {
                                parseDataGMFCData(forecast27DGMMessage, line);
                            }
                        }

                        // Sorting after each block keeps the entries ordered even when several
                        // blocks are read.
                        forecast27DGMMessage.sort();
                    }
                }
            }
        } catch (IOException e) {
            logException(e);
        } finally {
            // Closes the response stream and frees the socket, whether the read ended or failed.
            if (connection != null) connection.disconnect();
        }


        // Returns the message even after an IOException, possibly partly filled.
        return forecast27DGMMessage;
    }

    private void parseDataGMFCData(Forecast27DGMMessage forecast27DGMMessage, String line) {
        GMDailyForecastData data = new GMDailyForecastData();
        Scanner scanner = new Scanner(line);
        // The year, month-abbreviation and day tokens are joined without spaces to match the
        // yyyyMMMdd pattern. The three integers that follow go to the radio flux, A index and K
        // index setters.
        data.setDate(parseDate(scanner.next() + scanner.next() + scanner.next(), "yyyyMMMdd"));
        data.setRadioFlux(scanner.nextInt());
        data.setaIndex(scanner.nextInt());
        data.setkIndex(scanner.nextInt());
        scanner.close();
        forecast27DGMMessage.addData(data);
    }

    private Date parseDate(String date, String pattern) {
        // Locale.US lets English month abbreviations parse whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        Date d;
        try {
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            logException(e);
            // An unparseable date is logged and replaced by the current time, so a bad date does
            // not stop the parse.
            d = new Date();
        }
        return d;
    }

    private void logException(Exception e) {
        Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
    }

    @Override
    protected void onPostExecute(Forecast27DGMMessage forecast27DGMMessage) {
        super.onPostExecute(forecast27DGMMessage);
        forecast27DGMLevelSync.onPostExecute(forecast27DGMMessage);
    }
}
