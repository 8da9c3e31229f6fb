package org.zendeno.swpc_connect;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zendeno.swpc_connect.model.KIndexData;
import org.zendeno.swpc_connect.model.XRayDataItem;
import org.zendeno.swpc_connect.request.DailyGeomagneticIndicesRequest;
import org.zendeno.swpc_connect.request.Forecast27DGMRequest;
import org.zendeno.swpc_connect.request.Forecast3DGMRequest;
import org.zendeno.swpc_connect.request.GeophysicalAlertRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main class for loading all NOAA SWPC data into objects.
 * Gets and updates the respective NOAA SWPC links via downloading a JSON file from a remote source,
 * which may be changed to include more paths if necessary.
 * It contains methods for downloading specific geomagnetic data asynchronously, parsing into a respective object,
 * and returning those objects to the caller (other applications, another thread, etc.).
 * Usage: <br />
 * <code>
 * SWPCDataLoader loader = SWPCDataLoader.getInstance(context, loaderListener, errorListener);
 * loader.Load1MinKIndexData(...);
 * loader.LoadDailyGeomagneticData(...);
 * ...
 * </code>
 */
public class SWPCDataLoader {
    /**
     * Our disk cached for storing Volley web responses.
     */
    private final Cache cache;
    /**
     * Our Volley RequestQueue object: the one started queue every loader shares.
     */
    private final RequestQueue queue;
    /**
     * Made and started by the first loader. Loaders made on each screen or call reuse it, so no
     * dispatcher threads are left running per loader.
     */
    private static RequestQueue sharedQueue;
    /**
     * Associate an ID with a unique resource / sub-directory path.
     */
    private Map<String, String> links = new HashMap<>();

    /**
     * Kept only so callers can read it; the cache directory was already taken from it in the
     * constructor.
     */
    private final Context context;
    private final SWPCDataLoaderListener loaderListener;
    private final SWPCDataLoaderErrorListener errorListener;
    /**
     * Becomes true only after the remote links file arrives and parses; it stays false if that
     * download fails.
     */
    private boolean isReady = false;
    /**
     * One Gson instance parses both the links file and the JSON data files, so the date pattern
     * below applies to all of them.
     */
    private final Gson gson;

    /**
     * Constructor. Creates a new SWPCDataLoader object.
     * The first loader initializes a 10MB disk cache for web responses and a queue using the HurlStack
     * to process requests, which later loaders share, and each initializes the Gson JSON deserializer used for parsing JSON data into objects.<br />
     * A hard-coded list of geomagnetic storm data URLs are added to <code>this.links</code>,
     * then updated via the <code>loadLinks()</code> method.
     * @param context Any context.
     * @param loaderListener The listener upon notifying that the loader is fully initialized, and ready to use methods.
     *                       Registering a listener is basically required for forcing the load to wait for links to be updated first.
     * @param errorListener The listener for notifying that an error has occurred during the download of the links.
     */
    public SWPCDataLoader(Context context, SWPCDataLoaderListener loaderListener, SWPCDataLoaderErrorListener errorListener)
    {
        this.context = context;
        // 1024 * 1024 * 10 = 10,485,760 bytes of disk cache under the app cache directory. The
        // links request and every data request share it.
        synchronized (SWPCDataLoader.class) {
            if (sharedQueue == null) {
                DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024 * 10);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                sharedQueue = new RequestQueue(cache, network);
                // The queue is started here so that the links request added at the end of the
                // constructor is sent right away.
                sharedQueue.start();
            }
        }
        queue = sharedQueue;
        this.cache = queue.getCache();
        this.loaderListener = loaderListener;
        this.errorListener = errorListener;
        // The pattern has no zone offset, so parsed timestamps are read in the device's default
        // time zone.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

        // These are built-in defaults. The keys are the ones the Load* methods look up, so a
        // downloaded links file must use the same keys.
        links.put("k_index_1m", "https://services.swpc.noaa.gov/json/planetary_k_index_1m.json");
        links.put("xrays-1-day-primary", "https://services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json");
        links.put("xrays-1-day-secondary", "https://services.swpc.noaa.gov/json/goes/secondary/xrays-1-day.json");
        links.put("daily-geomagnetic-indices", "https://services.swpc.noaa.gov/text/daily-geomagnetic-indices.txt");
        links.put("current_gm_level", "https://services.swpc.noaa.gov/text/wwv.txt");
        links.put("27-day-outlook", "https://services.swpc.noaa.gov/text/27-day-outlook.txt");
        links.put("3-day-geomag-forecast", "https://services.swpc.noaa.gov/text/3-day-geomag-forecast.txt");
        links.put("xray-flares-latest-primary", "https://services.swpc.noaa.gov/json/goes/primary/xray-flares-latest.json");
        links.put("xray-flares-7-day-primary", "https://services.swpc.noaa.gov/json/goes/primary/xray-flares-7-day.json");
        links.put("xrays-3-day-primary", "https://services.swpc.noaa.gov/json/goes/primary/xrays-3-day.json");

        // On success the whole map is replaced, not merged. A key absent from the downloaded file
        // makes the matching Load* method get a null URL.
        loadLinks();
    }

    /**
     * Instantiate an instance of the SWPCDataLoader class.
     * @param context Any context type
     * @param loaderListener The listener upon notifying that the loader is fully initialized, and ready to use methods.
     *                       Registering a listener is basically required for forcing the load to wait for links to be updated first.
     * @param errorListener The listener for notifying that an error has occurred during the download of the links.
     * @return An instance of this object
     */
    public static SWPCDataLoader getInstance(Context context, SWPCDataLoaderListener loaderListener, SWPCDataLoaderErrorListener errorListener)
    {
        // Each call builds a separate loader with its own listeners on the shared queue and cache,
        // and starts a fresh links download.
        return new SWPCDataLoader(context, loaderListener, errorListener);
    }

    /**
     * Retrieve the current <code>RequestQueue</code>.
     * @return The Volley request queue object
     */
    public RequestQueue getRequestQueue() {
        return queue;
    }

    /**
     * Get the <code>this.links</code> map, which associates an ID with a data URL.
     * @return A map of strings.
     */
    public Map<String, String> getLinks() {
        // This is the live map, not a copy. It is swapped for a new map once links arrive, so a
        // reference taken earlier keeps the defaults.
        return links;
    }

    /**
     * Check whether the loader has finished initializing or not.
     * @return true if initialized, false otherwise.
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * Manually set the ready value. This shouldn't be called manually (by design), method provided by convenience.
     * @param isReady a boolean
     */
    public void setReady(boolean isReady) {
        // Only flips the flag. It neither loads links nor notifies the listener.
        this.isReady = isReady;
    }

    /**
     * Add a request to the request queue.
     * @param req The Volley Request object.
     * @param <T> The associated type (usually <code>String</code>, <code>JSONObject</code>, <code>JSONArray</code>)
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Requests may be queued before the loader is ready. They use whatever URL the map held
        // when they were built.
        getRequestQueue().add(req);
    }

    /**
     * Download and update the links from the remote links source.
     * Gson deserializes every key-value pair as <code>&lt;String,String&gt;</code>.
     * Use <code>this.getLinks()</code> map, which will contain then your links.
     */
    public void loadLinks() {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds a
        // HashMap<String, String>. Every value in the file must therefore be a string.
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        Response.Listener<JSONObject> listener = object -> {
            links = gson.fromJson(object.toString(), type);
            // The flag is set before the listener runs, so isReady() already returns true inside
            // the callback. Volley delivers this on the main thread.
            this.isReady = true;
            loaderListener.onSWPCDataLoaderReady(this);
        };
        // VolleyError is an Exception, so the method reference fits the listener. A failure leaves
        // isReady false and the default links in place.
        Response.ErrorListener errorListener = this.errorListener::onSWPCDataLoaderError;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://swpc-links.example/source.json", null, listener, errorListener) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the server forbids caching. A fresh
                    // entry is used so the links are cached anyway.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // Refresh the links after a day, expire them after a week
                    long now = System.currentTimeMillis();
                    cacheEntry.data = response.data;
                    // Soft TTL is 86,400,000 ms (one day). After it, the cached copy is delivered
                    // and a refresh is sent, so the ready listener can run twice.
                    cacheEntry.softTtl = 24 * 60 * 60 * 1000L + now;
                    // Hard TTL is 604,800,000 ms (seven days). After it, the cached copy is no
                    // longer used and the network must answer.
                    cacheEntry.ttl = now + 7 * 24 * 60 * 60 * 1000L;
                    // Date and Last-Modified are stored so that Volley can revalidate the entry
                    // with a conditional request.
                    String serverDate = response.headers.get("Date");
                    if (serverDate != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate);
                    }
                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Bad JSON reaches the error listener as a ParseError, on the same path as
                    // network failures.
                    return Response.error(new ParseError(e));
                }
            }

            // This override and the two below only call super and change no behaviour.
            @Override
            protected void deliverResponse(JSONObject response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        addToRequestQueue(request);
    }

    /**
     * The text broadcast for a failed download. Volley gives an HTTP status error no message, so
     * it is named by its status, as in "HTTP 404".
     */
    private static String errorText(VolleyError error) {
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        return error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : error.toString();
    }

    /**
     * Download the 'k_index_1m' file.<br />
     * Once downloaded, parse the data as List &lt; {@link KIndexData } &gt;
     * and use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void Load1MinKIndexData(IMessageBroadcast broadcast) {
        // The URL is read at call time. A call made before onSWPCDataLoaderReady uses the built-in
        // default.
        String url = links.get("k_index_1m");
        Type type = new TypeToken<List<KIndexData>>(){}.getType();

        // Success and failure both use the message type "Response". Receivers tell them apart by
        // the object: a List on success, an error String on failure.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> broadcast.broadcastMessage("Response", gson.fromJson(response.toString(), type)),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }

    /**
     * Download the 'xrays-1-day-primary' file, caching the response for five minutes.<br />
     * Once downloaded, parse the data as List &lt;{@link XRayDataItem}&gt;
     * and use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadXRays1DayPrimaryData(IMessageBroadcast broadcast) {
        String url = links.get("xrays-1-day-primary");
        Type type = new TypeToken<List<XRayDataItem>>(){}.getType();

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> broadcast.broadcastMessage("Response", gson.fromJson(response.toString(), type)),
                error -> broadcast.broadcastMessage("Response", errorText(error))) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // As in loadLinks, a null entry means the server forbade caching. It is
                    // replaced so this response is still cached.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // 5 * 60 * 1000 = 300,000 ms. With softTtl equal to ttl there is no
                    // stale-then-refresh step: repeat calls within five minutes are served from
                    // cache, and later calls go to the network.
                    long expiry = System.currentTimeMillis() + 5 * 60 * 1000L;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = expiry;
                    cacheEntry.ttl = expiry;
                    String serverDate = response.headers.get("Date");
                    if (serverDate != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate);
                    }
                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONArray response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        addToRequestQueue(request);
    }

    /**
     * Download the 'xrays-3-day-primary' file.<br />
     * Once downloaded, parse the data as List &lt;{@link XRayDataItem}&gt;
     * and use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadXRays3DayPrimaryData(IMessageBroadcast broadcast) {
        String url = links.get("xrays-3-day-primary");
        Type type = new TypeToken<List<XRayDataItem>>(){}.getType();

        // This request has no custom parsing, so caching follows the server's own headers.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> broadcast.broadcastMessage("Response", gson.fromJson(response.toString(), type)),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }

    /**
     * Download the 'daily-geomagnetic-indices' text file.<br />
     * Once downloaded and parsed, use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadDailyGeomagneticData(IMessageBroadcast broadcast) {
        String url = links.get("daily-geomagnetic-indices");

        // The parsed object is broadcast as the request class delivers it, under the same
        // "Response" type used for errors.
        DailyGeomagneticIndicesRequest request = new DailyGeomagneticIndicesRequest(url, null,
                response -> broadcast.broadcastMessage("Response", response),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }

    /**
     * Download the 'current_gm_level' (geophysical alert message) text file.<br />
     * Once downloaded and parsed, use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadGeophysicalAlertMessage(IMessageBroadcast broadcast) {
        String url = links.get("current_gm_level");

        GeophysicalAlertRequest request = new GeophysicalAlertRequest(url, null,
                response -> broadcast.broadcastMessage("Response", response),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }

    /**
     * Download the '3-day-geomag-forecast' text file.<br />
     * Once downloaded and parsed, use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadForecast3DGMMessage(IMessageBroadcast broadcast) {
        String url = links.get("3-day-geomag-forecast");

        Forecast3DGMRequest request = new Forecast3DGMRequest(url, null,
                response -> broadcast.broadcastMessage("Response", response),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }
    /**
     * Download the '27-day-outlook' text file.<br />
     * Once downloaded and parsed, use <code>IMessageBroadcast.broadcastMessage()</code> to broadcast the data,
     * or the error message on failure.
     * @param broadcast The class to broadcast the data to once the data is downloaded.
     */
    public void LoadForecast27DGMMessage(IMessageBroadcast broadcast) {
        String url = links
                .get("27-day-outlook");

        Forecast27DGMRequest request = new Forecast27DGMRequest(url, null,
                response -> broadcast.broadcastMessage("Response", response),
                error -> broadcast.broadcastMessage("Response", errorText(error)));
        addToRequestQueue(request);
    }
}
