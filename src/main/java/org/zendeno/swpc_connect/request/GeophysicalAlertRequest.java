/*
 * Fetches the geophysical alert text with Volley and pulls the product, issued time, solar flux, A
 * index and K index into a GeophysicalAlertMessage. Unlike the forecast requests, it keeps the
 * cache entry the server's headers give, so when they yield none the response is not cached.
 * getGeophysicalAlertMessage matches each line by a lower-cased prefix or keyword and cuts the
 * values out by fixed offsets. Any exception, such as a substring out of range, becomes a
 * ParseError.
 */
package org.zendeno.swpc_connect.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import org.zendeno.swpc_connect.model.GeophysicalAlertMessage;

public class GeophysicalAlertRequest extends GMDataRequest<GeophysicalAlertMessage> {

    private final Response.Listener<GeophysicalAlertMessage> listener;
    private final Map<String, String> headers;

    public GeophysicalAlertRequest( String url, Map<String, String> headers,
                                    Response.Listener<GeophysicalAlertMessage> listener,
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
    protected Response<GeophysicalAlertMessage> parseNetworkResponse( NetworkResponse response ) {

        try {
            String jsonString = new String( response.data, HttpHeaderParser.parseCharset(response.headers) );
            return Response.success( getGeophysicalAlertMessage(jsonString), HttpHeaderParser.parseCacheHeaders(response) );

        } catch( Exception e ) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse( GeophysicalAlertMessage response ) {
        listener.onResponse(response);
    }

    private GeophysicalAlertMessage getGeophysicalAlertMessage( String val ) {

        GeophysicalAlertMessage alertMessage = new GeophysicalAlertMessage();

        String line;
        Scanner scanner = new Scanner(val);

        while ( scanner.hasNextLine() ) {

            line = scanner.nextLine();

            if( line.startsWith("#") ) {
                continue;
            }

            // Locale.ENGLISH keeps the lower-casing independent of the device language.
            if( line.toLowerCase(Locale.ENGLISH).startsWith(":product:") ) {

                String product = line.substring(line.lastIndexOf(":") + 2).trim();
                alertMessage.setProduct(product);

            } else if( line.toLowerCase(Locale.ENGLISH).startsWith(":issued:") ) {

                // After the last colon and its following space comes the issued text. The next
                // step cuts exactly four characters, a space and a three-letter zone; text shorter
                // than that throws and fails the parse.
                String issuedDate = line.substring( line.lastIndexOf(":") + 2 ).trim();
                // Strip the trailing time zone
                issuedDate = issuedDate.substring(0, issuedDate.length() - 4);
                alertMessage.setIssuedDate( parseDate(issuedDate) );

            } else if( line.toLowerCase(Locale.ENGLISH).startsWith("solar flux") ) {

                // The flux value sits between "flux " (5 characters) and the first "and", so
                // "Solar flux 150 and ... A-index 8." gives "150". Both searches are
                // case-sensitive, unlike the lower-cased prefix test.
                String solarFlux = line.substring( line.indexOf("flux") + 5, line.indexOf("and") ).trim();

                alertMessage.setSolarFlux(solarFlux);
                Log.i( getClass().getSimpleName(), "Solar flux = " + solarFlux );

                // "A-index " is 8 characters, and the value runs up to the last period, so the
                // same example gives "8".
                String aIndex = line.substring( line.lastIndexOf("A-index") + 8, line.lastIndexOf(".") ).trim();
                Log.i( getClass().getSimpleName(), "A-index = " + aIndex );

                alertMessage.setaIndex(aIndex);

            } else if( line.toLowerCase(Locale.ENGLISH).contains("k-index") ) {

                // Lines are tested in order, so a line starting with "solar flux" never reaches
                // this branch even if it names a K index. The value runs from after the last "was"
                // to the last period: "... was 2.33." gives "2.33".
                String kIndex = line.substring( line.lastIndexOf("was") + 3, line.lastIndexOf(".") ).trim();
                Log.i( getClass().getSimpleName(), "K-index = " + kIndex );

                // Stored as text after rounding through getIntRes, so "2.33" becomes "2".
                alertMessage.setkIndex("" + getIntRes(kIndex));
            }
        }

        return alertMessage;
    }

    private Date parseDate( String predictionDate ) {
        // The zone stripped from the issued text is UTC, so the time is read in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HHmm", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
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
