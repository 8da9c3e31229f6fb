package org.zendeno.swpc_connect;

import com.android.volley.VolleyError;

/**
 * A fetch that came back without usable data. It is a {@link VolleyError}, so it rides the normal
 * error callbacks of the request and of the mirror fallback chain.
 */
public class SWPCDataError extends VolleyError {

    /**
     * The message names the reason, such as "no body" or "HTTP 503".
     */
    public SWPCDataError(String message) {
        super(message);
    }
}
