/*
 * Requests the K-index series from the mirror and rebuilds it as a list of KIndexData.
 * SWPCResponseCheck screens the raw response, then the JSON is read into the nested KpSeries and
 * KpPoint shapes and converted. An empty conversion becomes an SWPCDataError, so a source chain
 * treats it like any other failure and moves on.
 */
package org.zendeno.swpc_connect.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zendeno.swpc_connect.SWPCDataError;
import org.zendeno.swpc_connect.SWPCResponseCheck;
import org.zendeno.swpc_connect.model.KIndexData;

/**
 * Fetches the K-index series from the mirror kp endpoint
 */
public class MirrorKIndexRequest extends Request<List<KIndexData>> {
    private final Gson gson;
    private final Response.Listener<List<KIndexData>> listener;

    public MirrorKIndexRequest(String url, Gson gson,
                               Response.Listener<List<KIndexData>> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(List<KIndexData> response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<List<KIndexData>> parseNetworkResponse(NetworkResponse response) {
        VolleyError problem = SWPCResponseCheck.check(response, SWPCResponseCheck.Payload.JSON);
        if (problem != null) {
            return Response.error(problem);
        }
        // Malformed JSON and any other exception while decoding are reported as ParseError.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            List<KIndexData> points = toKIndexData(gson.fromJson(json, KpSeries.class));
            if (points.isEmpty()) {
                return Response.error(new SWPCDataError("no Kp points in " + getUrl()));
            }
            // Cache headers are taken from the server as they are, with no forced TTLs.
            return Response.success(points, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    static List<KIndexData> toKIndexData(KpSeries series) {
        List<KIndexData> data = new ArrayList<>();
        // A missing series or points array yields an empty list, which the caller turns into an
        // error.
        if (series == null || series.points == null) {
            return data;
        }
        for (KpPoint point : series.points) {
            // Points without a timestamp are dropped.
            if (point == null || point.observedAt == null) {
                continue;
            }
            // Kp is rounded to the nearest whole value with halves going up, so 2.5 becomes 3 and
            // 2.49 becomes 2.
            data.add(new KIndexData(point.observedAt, (int) Math.round(point.kp)));
        }
        return data;
    }

    /**
     * Shape of the mirror body: an object whose points array holds observedAt and kp; Gson ignores
     * any other fields.
     */
    static class KpSeries {
        @SerializedName("points")
        List<KpPoint> points;
    }

    static class KpPoint {
        @SerializedName("observedAt")
        Date observedAt;

        @SerializedName("kp")
        double kp;
    }
}
