/*
 * Fetches the 3-day geomagnetic forecast text with Volley and builds a Forecast3DGMMessage of
 * three day labels, eight time labels and a K value for each time on each day.
 * parseNetworkResponse caches the raw body for 3 hours soft and 6 hours hard, then calls
 * getForecast3DGMMessage. That method reads the header lines and two possible table sections, the
 * Kp forecast and the Kp breakdown. Both sections write into the same date, time and prediction
 * slots at the same indices, so when both appear the model receives both sets of calls, the later
 * section's last. Values are rounded to whole numbers through getIntRes, and any exception becomes
 * a ParseError.
 */
package org.zendeno.swpc_connect.request;

import android.util.Log;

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
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.zendeno.swpc_connect.model.Forecast3DGMMessage;

public class Forecast3DGMRequest extends GMDataRequest<Forecast3DGMMessage> {

    /** The scale marker that follows a storm value in the breakdown, such as "(G1)". */
    private static final String STORM_MARKER = "\\(G\\d\\)";

    private final Response.Listener<Forecast3DGMMessage> listener;
    private final Map<String, String> headers;

    public Forecast3DGMRequest( String url, Map<String, String> headers,
                                 Response.Listener<Forecast3DGMMessage> listener,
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
    protected Response<Forecast3DGMMessage> parseNetworkResponse( NetworkResponse response ) {

        try {
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if( cacheEntry == null ) {
                cacheEntry = new Cache.Entry();
            }

            // Cache logic
            final long now = System.currentTimeMillis();

            // 6 × 60 × 60 × 1000 = 21,600,000 ms; the soft expiry is half that.
            final long sixHoursInMillis = 6 * 60 * 60 * 1000;
            final long threeHoursInMillis = sixHoursInMillis / 2;

            // Soft expiration after 3 hours
            final long softExpiration = now + threeHoursInMillis;

            // Truly expires after 6 hours
            final long expirationTime = now + sixHoursInMillis;

            // Build cache entry
            cacheEntry.data = response.data;
            // Fixed times replace any times the server's cache headers gave.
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
            return Response.success( getForecast3DGMMessage(jsonString), cacheEntry );

        } catch( Exception e ) {
            // Short tables, malformed numbers and missing lines all end here, so the result
            // listener gets nothing for this response.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse( Forecast3DGMMessage response ) {
        listener.onResponse(response);
    }

    /**
     * Lines starting with "#" are skipped, and the product and issued lines fill the header
     * fields. The table headings are matched case-insensitively at the start of a line.
     */
    private Forecast3DGMMessage getForecast3DGMMessage( String val ) {

        Forecast3DGMMessage message = new Forecast3DGMMessage();

        String line;
        Scanner scanner = new Scanner(val);

        while ( scanner.hasNextLine() ) {

            line = scanner.nextLine();

            if( line.startsWith("#") ) {
                continue;
            }

            if( line.toLowerCase().startsWith(":Product:".toLowerCase()) ) {

                String product = line.substring(line.lastIndexOf(":") + 2).trim();
                message.setProduct(product);

            } else if( line.toLowerCase().startsWith(":Issued:".toLowerCase()) ) {

                String issuedDate = line.substring( line.lastIndexOf(":") + 2 ).trim();
                message.setIssuedDate( parseDate(issuedDate) );

            } else if( line.toLowerCase().startsWith("NOAA Kp index forecast".toLowerCase()) ) {

                // The line after the heading holds three month-and-day pairs, six tokens, one pair
                // per forecast day; fewer throw NoSuchElementException.
                String datesLine = scanner.nextLine().trim();
                Scanner timePeriod = new Scanner(datesLine);
                message.addDateLabel( 0, parsePredictionDate( timePeriod.next(), timePeriod.next() ));
                message.addDateLabel( 1, parsePredictionDate( timePeriod.next(), timePeriod.next() ));
                message.addDateLabel( 2, parsePredictionDate( timePeriod.next(), timePeriod.next() ));

                String predictionsLine = scanner.nextLine().trim();
                timePeriod.close();
                // Each of the eight rows is a time label followed by three values for today,
                // tomorrow and the day after; a short row is logged and skipped without ending the
                // loop.
                for( int i = 0; i < 8; i++ ) {
                    try {
                        timePeriod = new Scanner(predictionsLine);

                        message.addTimeLabel( i, timePeriod.next() );
                        message.addTodayPrediction( i, getIntRes( timePeriod.next() ));
                        message.addTomorrowPrediction( i, getIntRes( timePeriod.next() ));
                        message.addTheDayAfterTomorrowPrediction( i, getIntRes( timePeriod.next() ));
                    } catch( NoSuchElementException ex ) {
                        Log.e(getClass().getSimpleName(), ex.getLocalizedMessage(), ex);
                    } finally {
                        timePeriod.close();
                        // The next line is read in finally, so a bad row still advances. After the
                        // eighth row this reads one more line, which the outer loop then never
                        // sees.
                        if( scanner.hasNextLine() )
                            predictionsLine = scanner.nextLine().trim();
                    }
                }



            } else if( line.toLowerCase().startsWith("NOAA Kp index breakdown".toLowerCase()) ) {

                // Discard first line
                scanner.nextLine();

                // Lines are read here with no hasNextLine check, so text that ends inside this
                // section throws and the whole response becomes a ParseError.
                String datesLine = scanner.nextLine().trim();
                Log.i( getClass().getSimpleName(), "line = " + datesLine );
                Scanner timePeriod = new Scanner(datesLine);
                message.addDateLabel( 0, parsePredictionDate( timePeriod.next(), timePeriod.next() ));
                message.addDateLabel( 1, parsePredictionDate( timePeriod.next(), timePeriod.next() ));
                message.addDateLabel( 2, parsePredictionDate( timePeriod.next(), timePeriod.next() ));

                String predictionsLine = scanner.nextLine().trim();
                timePeriod.close();
                for( int i = 0; i < 8; i++ ) {
                    timePeriod = new Scanner(predictionsLine);

                    message.addTimeLabel( i, timePeriod.next() );

                    // A value such as 5.00 fails Integer.parseInt and is rounded through Float. So
                    // "5.00 (G1) 3.67 2.33" after the time label gives 5, 4 and 2, with the marker
                    // skipped.
                    int kIndex = getIntRes( timePeriod.next());
                    message.addTodayPrediction( i, kIndex);

                    // A storm value is followed by its scale marker, such as "(G1)". A value such as
                    // 4.67 rounds to 5 but carries none.
                    if( timePeriod.hasNext(STORM_MARKER) ) {
                        timePeriod.next();
                    }

                    kIndex = getIntRes( timePeriod.next());
                    message.addTomorrowPrediction( i, kIndex);

                    if( timePeriod.hasNext(STORM_MARKER) ) {
                        timePeriod.next();
                    }

                    kIndex = getIntRes( timePeriod.next());
                    message.addTheDayAfterTomorrowPrediction( i, kIndex);

                    if( timePeriod.hasNext(STORM_MARKER) ) {
                        timePeriod.next();
                    }

                    // After the eighth row this still reads one more line, so the section must be
                    // followed by at least one line.
                    predictionsLine = scanner.nextLine().trim();

                    timePeriod.close();

                }
            }
        }

        return message;
    }

    private Date parseDate( String predictionDate ) {
        // The issued text is read as year, English month abbreviation, day, HHmm time and zone; a
        // failure is logged and yields the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HHmm z", Locale.US);
        Date date;
        try {
            date = sdf.parse(predictionDate);
        } catch( ParseException ex ) {
            Log.e(getClass().getSimpleName(), ex.getLocalizedMessage(), ex);
            date = new Date();
        }

        return date;
    }

    /**
     * The year comes from the device clock, not from the issued date; a January day read in
     * December belongs to the next year.
     */
    public Date parsePredictionDate( String month, String day ) {
        // Locale.US lets English month abbreviations parse whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Only a Jan label read in December moves to the next year; every other month keeps the
        // device's year.
        if( calendar.get(Calendar.MONTH) == Calendar.DECEMBER && month.equalsIgnoreCase("Jan") )
            year++;
        Date date;
        try {
            date = sdf.parse(month + " " + day + " " + year);
        } catch( ParseException ex ) {
            Log.e(getClass().getSimpleName(), ex.getLocalizedMessage(), ex);
            date = new Date();
        }

        return date;
    }

    private Date parseDate( String predictionDate, String pattern ) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Date date;
        try {
            date = sdf.parse(predictionDate);
        } catch( ParseException ex ) {
            Log.e(getClass().getSimpleName(), ex.getLocalizedMessage(), ex);
            date = new Date();
        }

        return date;
    }

}
