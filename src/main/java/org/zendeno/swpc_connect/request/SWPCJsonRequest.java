/*
 * Generic GET request that screens the raw SWPC response, parses the JSON with Gson into a type
 * the caller chooses, and rejects results that are well formed but empty. Successful results are
 * cached with caller-given TTLs, or with the server's own cache headers when both TTLs are zero or
 * negative.
 */
package org.zendeno.swpc_connect.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.zendeno.swpc_connect.SWPCDataError;
import org.zendeno.swpc_connect.SWPCResponseCheck;

public class SWPCJsonRequest<T> extends Request<T> {
    private final Gson gson;
    /**
     * Target type for Gson, which can carry generic arguments such as a list of a model class.
     */
    private final Type type;
    private final Response.Listener<T> listener;
    private final long softTtlMs;
    private final long ttlMs;

    public SWPCJsonRequest(String url, Gson gson, Type type, long softTtlMs, long ttlMs,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.gson = gson;
        this.type = type;
        this.softTtlMs = softTtlMs;
        this.ttlMs = ttlMs;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        VolleyError problem = SWPCResponseCheck.check(response, SWPCResponseCheck.Payload.JSON);
        if (problem != null) {
            return Response.error(problem);
        }
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The parsed object's class decides which emptiness rule in SWPCResponseCheck applies,
            // and unknown classes always pass.
            T parsed = gson.fromJson(json, type);
            if (SWPCResponseCheck.isEmptyResult(parsed)) {
                // The sources chain turns this failure into a fallback to the next one
                return Response.error(new SWPCDataError("no data points in " + getUrl()));
            }
            return Response.success(parsed, cacheEntry(response, softTtlMs, ttlMs));
        } catch (Exception e) {
            // Parse failures surface as ParseError, an error distinct from the empty-data
            // SWPCDataError.
            return Response.error(new ParseError(e));
        }
    }

    // Forces the given soft and hard TTLs onto the entry when either is positive
    public static Cache.Entry cacheEntry(NetworkResponse response, long softTtlMs, long ttlMs) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // When both TTLs are zero or negative, the server's cache headers are kept as they are,
        // and headers that forbid caching leave no entry.
        if (softTtlMs <= 0 && ttlMs <= 0) {
            return entry;
        }
        // Headers that forbid caching give no entry, so a fresh one is made and the forced TTLs
        // still apply.
        if (entry == null) {
            entry = new Cache.Entry();
        }
        long now = System.currentTimeMillis();
        entry.data = response.data;
        // Both TTLs become absolute times: with softTtlMs 60000 and ttlMs 300000 at now = 1000,
        // softTtl is 61000 and ttl is 301000. If only one is positive, the other still counts from
        // now, so ttlMs 0 gives ttl = now.
        entry.softTtl = now + softTtlMs;
        entry.ttl = now + ttlMs;
        // Date and Last-Modified overwrite the entry's values only when present; otherwise
        // whatever parseCacheHeaders set stays.
        String date = response.headers.get("Date");
        if (date != null) {
            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
        }
        String lastModified = response.headers.get("Last-Modified");
        if (lastModified != null) {
            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
        }
        entry.responseHeaders = response.headers;
        return entry;
    }
}
