/*
 * Downloads the plain-text geophysical alert from a fixed NOAA SWPC address on a background thread
 * and fills a GeophysicalAlertMessage with its product name, issue time, solar flux, A-index and
 * K-index. doInBackground scans the response line by line, skips lines starting with "#", and
 * matches each remaining line by its lowercase prefix or content. parseDate turns the issue stamp
 * into a Date. onPostExecute then hands a non-null result to the CurrentGMLevelSync given to the
 * constructor.
 */
package com.zendeno.tesis;

import android.os.AsyncTask;
import android.util.Log;

import com.zendeno.tesis.data.GeophysicalAlertMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class CurrentGMLevelLoader extends AsyncTask<String, Integer, GeophysicalAlertMessage> {

    /**
     * Receives the parsed message on the UI thread; it must be non-null, since onPostExecute calls
     * it without a check.
     */
    CurrentGMLevelSync currentGMLevelSync;

    public CurrentGMLevelLoader(CurrentGMLevelSync currentGMLevelSync) {
        this.currentGMLevelSync = currentGMLevelSync;
    }

    @Override
    protected GeophysicalAlertMessage doInBackground(String... params) {
        // Stays null if the request fails before the response stream opens, which makes
        // onPostExecute skip the callback; a failure after that point returns the partly filled
        // message.
        GeophysicalAlertMessage geophysicalAlertMessage = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://services.swpc.noaa.gov/text/wwv.txt");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            geophysicalAlertMessage = new GeophysicalAlertMessage();
            Scanner scanner = new Scanner(inputStream);
            while (scanner.hasNextLine()) {
                String currentLine = scanner.nextLine();
                if (!currentLine.startsWith("#")) {
                    if (currentLine.toLowerCase(Locale.ENGLISH).startsWith(":product:")) {
                        // Takes the text after the last colon and skips that colon and the space
                        // after it, so ":Product: X" yields "X".
                        geophysicalAlertMessage.setProduct(currentLine.substring(currentLine.lastIndexOf(":") + 2, currentLine.length()).trim());
                    } else if (currentLine.toLowerCase(Locale.ENGLISH).startsWith(":issued:")) {
                        String issued = currentLine.substring(currentLine.lastIndexOf(":") + 2, currentLine.length()).trim();
                        // Drops the last four characters of the stamp, so what remains must match
                        // the yyyy MMM dd HHmm pattern used by parseDate.
                        Date issuedDate = parseDate(issued.substring(0, issued.length() - 4));
                        geophysicalAlertMessage.setIssuedDate(issuedDate);
                    } else if (currentLine.toLowerCase(Locale.ENGLISH).startsWith("solar flux")) {
                        // For a line like "Solar flux 150 and estimated planetary A-index 8.", the
                        // flux is the text from five characters past "flux" up to "and", giving
                        // "150". The A-index is the text from eight characters past the last
                        // "A-index" up to the last period, giving "8".
                        String solarFlux = currentLine.substring(currentLine.indexOf("flux") + 5, currentLine.indexOf("and")).trim();
                        geophysicalAlertMessage.setSolarFlux(solarFlux);
                        Log.i(getClass().getSimpleName(), "Solar flux = " + solarFlux);
                        String aIndex = currentLine.substring(currentLine.lastIndexOf("A-index") + 8, currentLine.lastIndexOf(".")).trim();
                        Log.i(getClass().getSimpleName(), "A-index = " + aIndex);
                        geophysicalAlertMessage.setaIndex(aIndex);
                    } else if (currentLine.toLowerCase(Locale.ENGLISH).contains("k-index")) {
                        // Takes the text after the last "was" up to the last period, so "...
                        // K-index ... was 3." yields "3"; a line starting with "solar flux" is
                        // handled by the branch above even if it mentions a K-index.
                        String kIndex = currentLine.substring(currentLine.lastIndexOf("was") + 3, currentLine.lastIndexOf(".")).trim();
                        Log.i(getClass().getSimpleName(), "K-index = " + kIndex);
                        geophysicalAlertMessage.setkIndex(kIndex);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
        } finally {
            // Closes the response stream and frees the socket, whether the read ended or failed.
            if (connection != null) connection.disconnect();
        }
        return geophysicalAlertMessage;
    }

    /**
     * Falls back to the current time when the stamp does not parse, so an unparseable stamp still
     * yields a non-null date.
     */
    private Date parseDate(String stringDate) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HHmm", Locale.ENGLISH);
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
        }

        return date;
    }

    @Override
    protected void onPostExecute(GeophysicalAlertMessage geoAlertMessage) {
        super.onPostExecute(geoAlertMessage);
        if (geoAlertMessage != null) {
            currentGMLevelSync.onPostExecute(geoAlertMessage);
        }
    }
}
