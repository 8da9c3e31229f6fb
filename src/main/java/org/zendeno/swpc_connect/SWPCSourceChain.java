/*
 * Loads a product by trying an ordered list of URLs: the primary URL first, then its equivalent on
 * a configurable mirror when one can be derived. Each outcome is recorded per host. A failure
 * starts a five-minute cool-down that keeps the host out of later candidate lists, and a success
 * clears it. load builds the list with candidates, and attempt walks it one callback at a time,
 * reporting the last error only after the final URL fails. The failure map and mirror base are
 * shared by all loads on the same instance.
 */
package org.zendeno.swpc_connect;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Source chain for SWPC reads, which takes care of choosing the proper mirror.
 */
public class SWPCSourceChain {

    public static final String MIRROR_BASE_KEY = "mirror_base";
    public static final String DEFAULT_MIRROR_BASE = "https://api.mirror.example/api/v1/raw";

    /**
     * This is 300000 ms, so a host that failed at time t is skipped up to t + 299999 and offered
     * again from t + 300000.
     */
    static final long FAILURE_MEMORY_MS = 5 * 60 * 1000L;

    private static final String RAW_SEGMENT = "/raw";

    /**
     * Maps primary JSON paths to mirror endpoints under the API root; paths not listed have no
     * mirror unless they end in .txt.
     */
    private static final Map<String, String> MIRROR_PATHS = new HashMap<>();

    static {
        MIRROR_PATHS.put("/json/planetary_k_index_1m.json", "/kp?resolution=1m");
        MIRROR_PATHS.put("/json/goes/primary/xrays-1-day.json", "/xray?range=1d&satellite=primary");
        MIRROR_PATHS.put("/json/goes/secondary/xrays-1-day.json", "/xray?range=1d&satellite=secondary");
        MIRROR_PATHS.put("/json/goes/primary/xrays-3-day.json", "/xray?range=3d&satellite=primary");
    }

    /**
     * Each send must end in exactly one listener call: success finishes the load, and an error
     * moves the walk to the next URL.
     */
    public interface Sender<T> {
        void send(String url, Response.Listener<T> listener, Response.ErrorListener errorListener);
    }

    /**
     * Called when every candidate fails, with the last error
     */
    public interface UnavailableListener {
        void onDataUnavailable(VolleyError cause);
    }

    private final Map<String, Long> hostFailedAt = new ConcurrentHashMap<>();
    private volatile String mirrorBase = DEFAULT_MIRROR_BASE;

    public void setMirrorBase(String base) {
        if (base == null) {
            return;
        }
        String normalized = base.trim();
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        if (!normalized.isEmpty()) {
            mirrorBase = normalized;
        }
    }

    public String getMirrorBase() {
        return mirrorBase;
    }

    private String apiBase() {
        String base = mirrorBase;
        return base.endsWith(RAW_SEGMENT)
                ? base.substring(0, base.length() - RAW_SEGMENT.length())
                : base;
    }

    /**
     * True for urls under the mirror's api root
     */
    public boolean isMirror(String url) {
        return url != null && url.startsWith(apiBase());
    }

    /**
     * null when the url has no mirror equivalent
     */
    public String mirrorFor(String primaryUrl) {
        String path = pathOf(primaryUrl);
        // A URL already under the mirror gets no mirror of its own, so the mirror never falls back
        // to itself.
        if (path == null || isMirror(primaryUrl)) {
            return null;
        }
        // Only the last path segment is kept, so /a/b/report.txt maps to the mirror base plus
        // /report.txt.
        if (path.endsWith(".txt")) {
            // text products map to the same file name under the raw base
            return mirrorBase + path.substring(path.lastIndexOf('/'));
        }
        String endpoint = MIRROR_PATHS.get(path);
        // For example, /json/planetary_k_index_1m.json becomes the API root plus
        // /kp?resolution=1m.
        return endpoint == null ? null : apiBase() + endpoint;
    }

    /**
     * Primary first, mirror when there is one, with cooling-down hosts left out
     */
    public List<String> candidates(String primaryUrl) {
        List<String> ordered = new ArrayList<>();
        // A null or blank URL yields an empty list, and load then reports unavailable with a null
        // cause.
        if (primaryUrl == null || primaryUrl.trim().isEmpty()) {
            return ordered;
        }
        ordered.add(primaryUrl);

        String mirror = mirrorFor(primaryUrl);
        if (mirror != null) {
            ordered.add(mirror);
        }

        List<String> available = new ArrayList<>();
        for (String url : ordered) {
            if (!isCoolingDown(url)) {
                available.add(url);
            }
        }
        // Every candidate when all are cooling down, the request still has to go somewhere
        return available.isEmpty() ? ordered : available;
    }

    public <T> void load(String primaryUrl, Sender<T> sender, Response.Listener<T> onSuccess,
                         UnavailableListener onUnavailable) {
        attempt(candidates(primaryUrl), 0, sender, onSuccess, onUnavailable, null);
    }

    private <T> void attempt(List<String> urls, int index, Sender<T> sender,
                             Response.Listener<T> onSuccess, UnavailableListener onUnavailable,
                             VolleyError lastError) {
        // Past the last URL, the load ends with the error from the final attempt; with an empty
        // list that error is null.
        if (index >= urls.size()) {
            onUnavailable.onDataUnavailable(lastError);
            return;
        }
        String url = urls.get(index);
        sender.send(url,
                response -> {
                    // A success clears the host's cool-down, so the next load offers it again at
                    // once.
                    markAnswering(url);
                    onSuccess.onResponse(response);
                },
                error -> {
                    // The host is marked failed before the next URL is tried, so later loads skip
                    // it for five minutes.
                    markFailed(url);
                    attempt(urls, index + 1, sender, onSuccess, onUnavailable, error);
                });
    }

    public void markFailed(String url) {
        String host = hostOf(url);
        if (host != null) {
            hostFailedAt.put(host, now());
        }
    }

    public void markAnswering(String url) {
        String host = hostOf(url);
        if (host != null) {
            hostFailedAt.remove(host);
        }
    }

    boolean isCoolingDown(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        Long failedAt = hostFailedAt.get(host);
        return failedAt != null && now() - failedAt < FAILURE_MEMORY_MS;
    }

    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * A malformed or null URL gives null instead of throwing, and such URLs are never marked and
     * never cool down.
     */
    private static String hostOf(String url) {
        try {
            return new URI(url).getHost();
        } catch (URISyntaxException | NullPointerException e) {
            return null;
        }
    }

    private static String pathOf(String url) {
        try {
            String path = new URI(url).getPath();
            return path == null || path.isEmpty() ? null : path;
        } catch (URISyntaxException | NullPointerException e) {
            return null;
        }
    }
}
