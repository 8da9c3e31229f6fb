/*
 * Fetches the 27-day geomagnetic forecast text with Volley and builds a Forecast27DGMMessage from
 * it. parseNetworkResponse caches the raw body for 1 day soft and 3 days hard, decodes it and
 * calls getForecast27DGMMessage. That method reads the product and issued header lines and one
 * block of dated rows, and parseDataGMFCData turns each row into a GMDailyForecastData. This class
 * extends Request directly rather than GMDataRequest, so numbers are read with Scanner.nextInt and
 * must be whole.
 */
package org.zendeno.swpc_connect.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.zendeno.swpc_connect.model.Forecast27DGMMessage;
import org.zendeno.swpc_connect.model.GMDailyForecastData;

public class Forecast27DGMRequest extends Request<Forecast27DGMMessage> {

    private final Response.Listener<Forecast27DGMMessage> listener;
    private final Map<String, String> headers;

    public Forecast27DGMRequest( String url, Map<String, String> headers,
                                    Response.Listener<Forecast27DGMMessage> listener,
                                    Response.ErrorListener errorListener ) {

        super(Method.GET, url, errorListener);

        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<Forecast27DGMMessage> parseNetworkResponse( NetworkResponse response ) {

        try {
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if( cacheEntry == null ) {
                cacheEntry = new Cache.Entry();
            }

            // Cache logic
            final long now = System.currentTimeMillis();

            // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms still fits in an int, so the product is
            // exact before it widens to long.
            final long threeDaysInMillis = 3 * 24 * 60 * 60 * 1000;
            final long oneDayInMillis = threeDaysInMillis / 3;

            // Soft expiration after 1 day
            final long softExpiration = now + oneDayInMillis;

            // Truly expires after 3 days
            final long expirationTime = now + threeDaysInMillis;

            // Build cache entry
            cacheEntry.data = response.data;
            // These fixed times replace any times the server's cache headers gave.
            cacheEntry.softTtl = softExpiration;
            cacheEntry.ttl = expirationTime;

            String headerValue;

            headerValue = response.headers.get("Date");
            if( headerValue != null )
                cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);

            headerValue = response.headers.get("Last-Modified");
            if( headerValue != null )
                cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);

            cacheEntry.responseHeaders = response.headers;

            String jsonString = new String( response.data, HttpHeaderParser.parseCharset(response.headers) );
            return Response.success( getForecast27DGMMessage(jsonString), cacheEntry );

        } catch( Exception e ) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse( Forecast27DGMMessage response ) {
        listener.onResponse(response);
    }

    /**
     * Public and static, so the parser can run on any report text without a request. Lines
     * starting with "#" are skipped, and the first row starting with the current or previous year
     * opens the data block.
     */
    public static Forecast27DGMMessage getForecast27DGMMessage( String value ) {

        Forecast27DGMMessage message = new Forecast27DGMMessage();

        Scanner scanner = new Scanner(value);
        String line;

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        while ( scanner.hasNextLine() ) {

            line = scanner.nextLine();

            if( line.startsWith("#") ) {
                continue;
            }

            if( line.toLowerCase().startsWith(":Product:".toLowerCase()) ) {

                String product = line.substring(line.lastIndexOf(":") + 2).trim();
                message.setProduct(product);

            } else if( line.toLowerCase().startsWith(":Issued:".toLowerCase()) ) {

                // The issued text is read as year, English month abbreviation, day, HHmm time and
                // zone; a failure is logged and gives the current time.
                String issuedDate = line.substring( line.lastIndexOf(":") + 2 ).trim();
                message.setIssuedDate( parseDate(issuedDate, "yyyy MMM dd HHmm z") );

            } else if( line.startsWith("" + currentYear) || line.startsWith("" + (currentYear - 1)) ) {

                parseDataGMFCData( message, line );

                // Following values should be in exactly the same format
                while ( scanner.hasNextLine() ) {
                    // Lines are trimmed, so leading spaces in rows don't matter; a blank or
                    // whitespace-only line ends the block, and the message is sorted then.
                    line = scanner.nextLine().trim();

                    if( line == null || line.length() == 0 ) {
                        break;
                    }

                    parseDataGMFCData( message, line );
                }

                message.sort();
            }
        }

        return message;
    }

    private static void parseDataGMFCData( Forecast27DGMMessage message, String data ) {

        GMDailyForecastData gmDailyForecastData = new GMDailyForecastData();
        Scanner scanner = new Scanner(data);

        // The year, month abbreviation and day tokens join into one string for yyyyMMMdd;
        // Locale.US makes the month names parse as English.
        Date date = parseDate(scanner.next() + scanner.next() + scanner.next(), "yyyyMMMdd");
        gmDailyForecastData.setDate(date);

        // Radio flux, A index and K index are read in that order; a decimal or missing value
        // throws, which parseNetworkResponse turns into a ParseError.
        int radioFlux = scanner.nextInt();
        gmDailyForecastData.setRadioFlux(radioFlux);

        int aIndex = scanner.nextInt();
        gmDailyForecastData.setaIndex(aIndex);

        int kIndex = scanner.nextInt();
        gmDailyForecastData.setkIndex(kIndex);

        scanner.close();

        message.addData(gmDailyForecastData);
    }

    private static Date parseDate( String predictionDate, String pattern ) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Date date;
        try {
            date = sdf.parse(predictionDate);
        } catch( ParseException ex ) {
            Log.e("Forecast27DGMRequest", ex.getLocalizedMessage(), ex);
            date = new Date();
        }

        return date;
    }

}
