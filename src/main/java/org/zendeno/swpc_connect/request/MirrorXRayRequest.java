/*
 * Requests GOES X-ray flux from the mirror and flattens its per-band series into one list of
 * XRayDataItem sorted by time. SWPCResponseCheck screens the raw response, then the JSON is read
 * into XraySeries, XrayBand and XrayPoint. Each point becomes an item tagged with its band name.
 * An empty result becomes an SWPCDataError, so a source chain can fall back.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.zendeno.swpc_connect.SWPCDataError;
import org.zendeno.swpc_connect.SWPCResponseCheck;
import org.zendeno.swpc_connect.model.XRayDataItem;

/**
 * Fetches the GOES X-ray series from the mirror xray endpoint, rebuilt as the list of x-ray points.
 */
public class MirrorXRayRequest extends Request<List<XRayDataItem>> {
    private final Gson gson;
    private final Response.Listener<List<XRayDataItem>> listener;

    public MirrorXRayRequest(String url, Gson gson,
                             Response.Listener<List<XRayDataItem>> listener,
                             Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(List<XRayDataItem> response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<List<XRayDataItem>> parseNetworkResponse(NetworkResponse response) {
        VolleyError problem = SWPCResponseCheck.check(response, SWPCResponseCheck.Payload.JSON);
        if (problem != null) {
            return Response.error(problem);
        }
        // Malformed JSON and any other exception while decoding become a ParseError.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            List<XRayDataItem> points = toXRayDataItems(gson.fromJson(json, XraySeries.class));
            if (points.isEmpty()) {
                return Response.error(new SWPCDataError("no X-ray points in " + getUrl()));
            }
            return Response.success(points, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    static List<XRayDataItem> toXRayDataItems(XraySeries series) {
        List<XRayDataItem> data = new ArrayList<>();
        // A missing bands array, null bands and bands without points contribute nothing; if
        // nothing remains, the caller reports no points.
        if (series == null || series.bands == null) {
            return data;
        }
        for (XrayBand band : series.bands) {
            if (band == null || band.points == null) {
                continue;
            }
            for (XrayPoint point : band.points) {
                // Points without a time are dropped here, so every item that reaches the sort has
                // a time tag to compare.
                if (point == null || point.time == null) {
                    continue;
                }
                XRayDataItem item = new XRayDataItem();
                item.setTimeTag(point.time);
                item.setFlux(point.flux);
                // The mirror gives one flux value per point, so it fills both the flux and the
                // observed flux.
                item.setObservedFlux(point.flux);
                // The band name goes into the energy field, which the sort compares after time.
                item.setEnergy(band.band);
                data.add(item);
            }
        }
        // Oldest first, then by band name
        Collections.sort(data, new Comparator<XRayDataItem>() {
            @Override
            public int compare(XRayDataItem a, XRayDataItem b) {
                int byTime = a.getTimeTag().compareTo(b.getTimeTag());
                if (byTime != 0) {
                    return byTime;
                }
                // Example: two points at the same instant in bands B and A come out as A then B,
                // while points at different times stay in time order whatever their band.
                return compareEnergy(a.getEnergy(), b.getEnergy());
            }
        });
        return data;
    }

    // Null bands first, the rest by name
    private static int compareEnergy(String a, String b) {
        // Two null bands compare as 0, which leaves their relative order to the stable sort.
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    /**
     * Body shape: a list of bands, each with a name and points whose time and flux sit under the
     * short keys t and f.
     */
    static class XraySeries {
        @SerializedName("bands")
        List<XrayBand> bands;
    }

    static class XrayBand {
        @SerializedName("band")
        String band;

        @SerializedName("points")
        List<XrayPoint> points;
    }

    static class XrayPoint {
        @SerializedName("t")
        Date time;

        @SerializedName("f")
        double flux;
    }
}
