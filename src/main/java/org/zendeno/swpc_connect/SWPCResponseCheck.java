/*
 * Screens SWPC responses before and after parsing, turning an unusable body into an SWPCDataError
 * that request classes return as a Volley error. check runs on the raw NetworkResponse and returns
 * null when the body may be parsed. isEmptyResult then runs on the parsed object to catch data
 * that is well formed but empty.
 */
package org.zendeno.swpc_connect;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.zendeno.swpc_connect.model.DailyGeomagneticData;
import org.zendeno.swpc_connect.model.Forecast27DGMMessage;
import org.zendeno.swpc_connect.model.Forecast3DGMMessage;
import org.zendeno.swpc_connect.model.GeophysicalAlertMessage;

/**
 * Shared validation for parsed SWPC responses.
 */
public final class SWPCResponseCheck {

    private static final int MIN_JSON_BODY = 2;   // "{}" or "[]"
    /**
     * A text body shorter than 64 bytes is rejected, while a JSON body needs only the two bytes of
     * an empty object or array.
     */
    private static final int MIN_TEXT_BODY = 64;

    private SWPCResponseCheck() {}

    public enum Payload {JSON, TEXT}

    /**
     * Check a network response, returns a non-null error when it must not be delivered
     */
    public static VolleyError check(NetworkResponse response, Payload expected) {
        if (response == null || response.data == null) {
            return new SWPCDataError("no body");
        }
        // Only 2xx passes, so 199 and 300 both fail.
        if (response.statusCode < 200 || response.statusCode > 299) {
            return new SWPCDataError("HTTP " + response.statusCode);
        }

        int minimum = expected == Payload.TEXT ? MIN_TEXT_BODY : MIN_JSON_BODY;
        if (response.data.length < minimum) {
            return new SWPCDataError(
                    "body of " + response.data.length + " bytes, HTTP " + response.statusCode);
        }
        // A body whose first meaningful byte is '<' is taken as an HTML or XML document rather
        // than data, even when the status is 2xx.
        if (looksLikeMarkup(response.data)) {
            return new SWPCDataError("markup instead of data, HTTP " + response.statusCode);
        }

        String contentType = header(response.headers, "Content-Type");
        // A missing Content-Type header does not fail the check; only a present header of the
        // wrong kind does.
        if (contentType != null && !accepts(contentType, expected)) {
            return new SWPCDataError("Content-Type " + contentType + " instead of " + expected);
        }
        return null;
    }

    /**
     * True when a parsed result carries no usable data.
     */
    public static boolean isEmptyResult(Object result) {
        if (result == null) {
            return true;
        }
        if (result instanceof Collection) {
            return ((Collection<?>) result).isEmpty();
        }
        if (result instanceof Map) {
            return ((Map<?, ?>) result).isEmpty();
        }
        if (result instanceof GeophysicalAlertMessage) {
            return ((GeophysicalAlertMessage) result).getkIndex() == null;
        }
        if (result instanceof DailyGeomagneticData) {
            DailyGeomagneticData daily = (DailyGeomagneticData) result;
            return daily.getMiddleLatitudeData().isEmpty()
                    && daily.getHighLatitudeData().isEmpty()
                    && daily.getEstimatedPlanetaryData().isEmpty();
        }
        if (result instanceof Forecast3DGMMessage) {
            return ((Forecast3DGMMessage) result).getDateLabels()[0] == null
                    || ((Forecast3DGMMessage) result).getTimeLabels()[0] == null;
        }
        if (result instanceof Forecast27DGMMessage) {
            return ((Forecast27DGMMessage) result).getData().isEmpty();
        }
        // Types not listed here count as usable.
        return false;
    }

    private static boolean looksLikeMarkup(byte[] data) {
        // Whitespace and the three listed byte values are skipped, and the first other byte
        // decides; a body made only of skipped bytes is not markup.
        for (byte b : data) {
            if (b == ' ' || b == '\t' || b == '\r' || b == '\n'
                    || b == (byte) 0xEF || b == (byte) 0xBB || b == (byte) 0xBF) {
                continue;
            }
            return b == '<';
        }
        return false;
    }

    private static boolean accepts(String contentType, Payload expected) {
        // Parameters after ';' are dropped and case is ignored, so "Application/JSON;
        // charset=utf-8" becomes "application/json" and passes for JSON, as does
        // "application/problem+json".
        String type = contentType.toLowerCase(Locale.US);
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon);
        }
        type = type.trim();

        if (expected == Payload.JSON) {
            return type.endsWith("/json") || type.endsWith("+json");
        }
        return type.startsWith("text/") && !type.equals("text/html");
    }

    /**
     * Finds the header case-insensitively and returns the value of the first matching entry, or
     * null when there is no map or no match.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
