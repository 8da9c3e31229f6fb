/*
 * Base Volley request that gives the geomagnetic parsers getIntRes, which reads whole numbers
 * directly and rounds decimal text to the nearest int.
 */
package org.zendeno.swpc_connect.request;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class GMDataRequest<T> extends Request<T> {

    public GMDataRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public int getIntRes( String val ) {

        int res;

        try {
            res = Integer.parseInt(val);
        } catch( NumberFormatException e ) {
            // "4.67" gives 5; text that isn't a number throws NumberFormatException.
            res = Math.round( Float.parseFloat(val) );
        }

        return res;
    }

}
