/*
 * Fetches a plain-text daily geomagnetic report with Volley and turns it into a
 * DailyGeomagneticData. parseNetworkResponse caches the raw body for a fixed 30 minutes soft and 1
 * hour hard, then hands the decoded text to getDailyGeomagneticData, which reads the header lines
 * and then a block of dated rows. The two parseDailyGMData overloads share one Scanner per row and
 * pass from the middle-latitude group to the high-latitude group to the estimated planetary group,
 * so the three lists grow together with one entry per row. Any exception while parsing becomes a
 * ParseError.
 */
package org.zendeno.swpc_connect.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.zendeno.swpc_connect.model.DailyGeomagneticData;
import org.zendeno.swpc_connect.model.GMHourlyForecastData;

public class DailyGeomagneticIndicesRequest extends GMDataRequest<DailyGeomagneticData> {

    private final Response.Listener<DailyGeomagneticData> listener;
    private final Map<String, String> headers;

    public DailyGeomagneticIndicesRequest( String url, Map<String, String> headers,
                    Response.Listener<DailyGeomagneticData> listener, Response.ErrorListener errorListener ) {

        super(Method.GET, url, errorListener);

        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // A null map given to the constructor falls back to Volley's own headers, so callers may
        // pass null when they need no extra headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse( DailyGeomagneticData response ) {
        listener.onResponse(response);
    }

    @Override
    protected Response<DailyGeomagneticData> parseNetworkResponse( NetworkResponse response ) {
        try {
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // When the server's headers yield no entry, a blank one is made so the response is
            // still cached under the fixed times below.
            if( cacheEntry == null ) {
                cacheEntry = new Cache.Entry();
            }

            // Cache logic
            final long now = System.currentTimeMillis();

            // 60 × 60 × 1000 = 3,600,000 ms, which is small enough for int arithmetic before it
            // widens to long.
            final long oneHourInMillis = 60 * 60 * 1000;
            final long thirtyMinutesInMillis = oneHourInMillis / 2;

            // Soft expiration after 30 minutes
            final long softExpiration = now + thirtyMinutesInMillis;

            // Truly expires after 1 hour
            final long expirationTime = now + oneHourInMillis;

            // Build cache entry
            cacheEntry.data = response.data;
            // Until softTtl, Volley serves the cached copy as it is. Between softTtl and ttl, it
            // serves the copy and refreshes it. After ttl, it must fetch again. Times from the
            // server's cache headers are overridden.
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
            return Response.success( getDailyGeomagneticData(jsonString), cacheEntry );

        } catch( Exception e ) {
            // Short rows (NoSuchElementException), bad numbers and charset errors all end here, so
            // the error listener is called and the result listener is not.
            return Response.error(new ParseError(e));
        }
    }

    private DailyGeomagneticData getDailyGeomagneticData( String dailyGeomagneticVal ) {

        DailyGeomagneticData dailyGeomagneticData = new DailyGeomagneticData();

        String line;

        Scanner scanner = new Scanner( dailyGeomagneticVal );

        // The year comes from the device clock. Rows starting with this year or the one before
        // open the data block, so a report that spans the new year is still read.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        while ( scanner.hasNextLine() ) {

            line = scanner.nextLine();

            if( line.startsWith("#") ) {
                continue;
            }

            if( line.toLowerCase().startsWith(":Product:".toLowerCase()) ) {

                // The text after the last colon, minus that colon and the space after it, is kept;
                // a product name with its own colon is cut at that colon.
                String product = line.substring(line.lastIndexOf(":") + 2).trim();
                dailyGeomagneticData.setProduct(product);

            } else if( line.toLowerCase().startsWith(":Issued:".toLowerCase()) ) {

                // Unused

            } else if( line.startsWith("" + currentYear) || line.startsWith("" + (currentYear - 1)) ) {

                // Only the first dated row is tested against the year. After it, every non-blank
                // trimmed line up to the first blank one is taken as a row, and the lists are
                // sorted once the block ends.
                parseDailyGMData(dailyGeomagneticData, line, DailyGeomagneticData.Type.MIDDLE);

                // Following values should be in exactly the same format
                while ( scanner.hasNextLine() ) {
                    line = scanner.nextLine().trim();

                    if( line == null || line.length() == 0 ) {
                        break;
                    }

                    parseDailyGMData( dailyGeomagneticData, line, DailyGeomagneticData.Type.MIDDLE );
                }

                sortData(dailyGeomagneticData);

            }
        }

        return dailyGeomagneticData;
    }

    private void sortData( DailyGeomagneticData dailyGeomagneticData ) {

        dailyGeomagneticData.sort( dailyGeomagneticData.getEstimatedPlanetaryData() );
        dailyGeomagneticData.sort( dailyGeomagneticData.getHighLatitudeData() );
        dailyGeomagneticData.sort( dailyGeomagneticData.getMiddleLatitudeData() );
    }

    private void parseDailyGMData( DailyGeomagneticData dailyGeomagneticData, String data,
                                    DailyGeomagneticData.Type type ) {

        // Every "-1" becomes 0, and the leading space keeps a digit just before it a separate
        // token, so "5-1" turns into "5 0".
        data = data.replaceAll("-1", " 0");

        GMHourlyForecastData gmHourlyForecastData = new GMHourlyForecastData();

        Scanner scanner = new Scanner(data);

        // The year, month and day tokens are joined with no spaces to fit yyyyMMdd; a date that
        // fails to parse becomes the current time, with nothing logged.
        Date date = parseDate(scanner.next() + scanner.next() + scanner.next(), "yyyyMMdd");
        gmHourlyForecastData.setDate(date);

        gmHourlyForecastData.setaIndex( getIntRes(scanner.next()) );

        for (int n = 0; n < 8; n++) {
            gmHourlyForecastData.putkIndex(n, getIntRes(scanner.next()));
        }

        // Only MIDDLE acts here: it adds its entry and passes the same scanner and date on, so the
        // rest of the row fills the HIGH and ESTIMATED groups.
        switch (type) {
            case MIDDLE:

                dailyGeomagneticData.addMiddleLatitudeData(gmHourlyForecastData);

                // Parse the rest of the data
                parseDailyGMData(dailyGeomagneticData, date, scanner, DailyGeomagneticData.Type.HIGH);

                break;

            case HIGH:
            case ESTIMATED:
            default:

                break;
        }
    }

    /**
     * Reads the next A value and eight K values from the shared scanner. A full row is therefore 3
     * date tokens plus 3 × 9 values = 30 tokens; fewer throw NoSuchElementException, which
     * parseNetworkResponse turns into a ParseError.
     */
    private void parseDailyGMData( DailyGeomagneticData dailyGeomagneticData, Date date,
                                    Scanner scanner, DailyGeomagneticData.Type type ) {

        GMHourlyForecastData gmHourlyForecastData = new GMHourlyForecastData();
        gmHourlyForecastData.setDate(date);

        gmHourlyForecastData.setaIndex( getIntRes(scanner.next()) );

        for (int n = 0; n < 8; n++) {
            gmHourlyForecastData.putkIndex(n, getIntRes(scanner.next()));
        }

        switch ( type ) {

            case HIGH:

                dailyGeomagneticData.addHighLatitudeData(gmHourlyForecastData);

                //Parse remaining data
                parseDailyGMData( dailyGeomagneticData, date, scanner, DailyGeomagneticData.Type.ESTIMATED );
                break;

            case ESTIMATED:

                dailyGeomagneticData.addEstimatedPlanetaryData(gmHourlyForecastData);

                scanner.close();
                break;

            // Unused
            case MIDDLE:
            default:

                break;
        }
    }


    private Date parseDate( String predictionDate, String pattern ) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Date date;
        try {
            date = sdf.parse(predictionDate);
        } catch( ParseException ex ) {
            date = new Date();
        }

        return date;
    }

}
