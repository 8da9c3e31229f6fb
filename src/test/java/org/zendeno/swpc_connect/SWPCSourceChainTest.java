/*
 * Drives SWPCSourceChain and its requests on a real Volley queue with no cache, against
 * StubServer, with the mirror base pointed at the local port. The chain's clock is replaced by the
 * clock array, so tests step time forward to check the cooldown of failed hosts without sleeping.
 * The kp sender records each URL the chain tries in asked, then queues a MirrorKIndexRequest for a
 * mirror URL or an SWPCJsonRequest for the primary. load() waits until either the data or the
 * failure callback has set the result. Further tests call mirrorFor, MirrorXRayRequest,
 * SWPCResponseCheck and SWPCJsonRequest.cacheEntry directly.
 */
package org.zendeno.swpc_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.zendeno.tesis.Probe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendeno.swpc_connect.model.KIndexData;
import org.zendeno.swpc_connect.model.XRayDataItem;
import org.zendeno.swpc_connect.request.MirrorKIndexRequest;
import org.zendeno.swpc_connect.request.MirrorXRayRequest;
import org.zendeno.swpc_connect.request.SWPCJsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StubServer;

/** The source chain with its requests, on a real Volley queue against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SWPCSourceChainTest {
    private static final String KP = "https://services.swpc.noaa.gov/json/planetary_k_index_1m.json";
    private static final String MIRROR = "api.mirror.example/api/v1/";
    /**
     * Parses dates as yyyy-MM-dd'T'HH:mm:ss, the pattern used for the mirror's "t" fields in these
     * tests.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    private final Type kpType = new TypeToken<List<KIndexData>>() { }.getType();
    /**
     * A one-element array, so the anonymous subclass reads a value the tests can change; it starts
     * at 1,000,000 ms.
     */
    private final long[] clock = {1_000_000L};
    /**
     * now() is overridden so that cooldowns follow clock and not the wall clock.
     */
    private final SWPCSourceChain chain = new SWPCSourceChain() {
        @Override
        protected long now() {
            return clock[0];
        }
    };
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private RequestQueue queue;

    @Before
    public void serve() throws Exception {
        int port = StubServer.start();
        StubServer.layOutSampleData();
        // The spaces and doubled slash are deliberate; getMirrorBase later ends in "/api/v1/raw",
        // so the setter trims the spaces and drops the trailing slashes.
        chain.setMirrorBase(" http://127.0.0.1:" + port + "/" + MIRROR + "raw// ");
        // NoCache makes every request reach the server; start() launches the dispatchers, without
        // which nothing is sent.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    private final SWPCSourceChain.Sender<List<KIndexData>> kp = (url, listener, error) -> {
        asked.add(url);
        // The zeros are the forced soft and hard cache lifetimes; with 0 and 0 none are forced, as
        // in the cacheEntry check at the end.
        queue.add(chain.isMirror(url) ? new MirrorKIndexRequest(url, gson, listener, error)
                : new SWPCJsonRequest<List<KIndexData>>(url, gson, kpType, 0, 0, listener, error));
    };

    /** Loads the K-index through the chain: the data, or the error when every candidate failed. */
    private Object load() {
        AtomicReference<Object> result = new AtomicReference<>();
        // The failure callback may pass a null cause; it is stored as "none" so the wait still
        // ends.
        chain.load(KP, kp, result::set, cause -> result.set(cause == null ? "none" : cause));
        assertTrue(Probe.waitFor(() -> result.get() != null, 10000));
        return result.get();
    }

    @Test
    public void aFailingPrimaryFallsBackToTheMirrorAndCoolsDownForFiveMinutes() throws Exception {
        // An HTML page served with HTTP 200 on the primary is rejected, so the chain moves on to
        // the mirror.
        StubServer.put("services.swpc.noaa.gov/json/planetary_k_index_1m.json", "<html><body>Service Unavailable</body></html>");
        List<?> data = (List<?>) load();
        assertEquals(6, data.size());
        assertEquals("3.33 rounds to 3", 3, ((KIndexData) data.get(0)).getKpIndex());
        // Two URLs were asked: the failed primary, then its mirror.
        assertEquals(2, asked.size());
        assertTrue(chain.isMirror(asked.get(1)));

        asked.clear();
        // Four minutes later the primary is still cooling down, so only the mirror is asked.
        clock[0] += 4 * 60 * 1000L;
        load();
        assertEquals("the failed host is skipped", 1, asked.size());
        assertTrue(chain.isMirror(asked.get(0)));

        asked.clear();
        // One more minute makes five, so the primary is tried first again; with fresh sample data
        // it returns 12 points.
        clock[0] += 60 * 1000L;
        StubServer.layOutSampleData();
        assertEquals(12, ((List<?>) load()).size());
        assertEquals("after five minutes the primary is tried again", KP, asked.get(0));
    }

    @Test
    public void whenEveryCandidateFailsTheLastErrorIsReportedAndAllAreTriedAgain() throws Exception {
        // Both sources answer with no points, so each counts as failed.
        StubServer.put("services.swpc.noaa.gov/json/planetary_k_index_1m.json", "[]");
        StubServer.put(MIRROR + "kp?resolution=1m", "{\"points\": []}");
        Object error = load();
        assertTrue(error instanceof SWPCDataError);
        assertTrue(((VolleyError) error).getMessage().startsWith("no Kp points"));

        asked.clear();
        load();
        // Both candidates are now cooling down; rather than giving up, the chain tries all of them
        // again.
        assertEquals("every candidate is cooling, so all are tried", 2, asked.size());
    }

    @Test
    public void mirrorsAreTheRawFileForTextAndTheApiEndpointForJson() {
        String base = chain.getMirrorBase();
        assertTrue(base.endsWith("/api/v1/raw"));
        // A text file maps to the raw base plus its file name. The primary X-ray JSON maps to the
        // API endpoint, with range and satellite taken from the path.
        assertEquals(base + "/wwv.txt", chain.mirrorFor("https://services.swpc.noaa.gov/text/wwv.txt"));
        assertEquals(base.replace("/raw", "") + "/xray?range=3d&satellite=primary",
                chain.mirrorFor("https://services.swpc.noaa.gov/json/goes/primary/xrays-3-day.json"));
        // A file with no mapping, and a URL that is already on the mirror, both give null.
        assertNull(chain.mirrorFor("https://services.swpc.noaa.gov/json/goes/primary/xray-flares-latest.json"));
        assertNull(chain.mirrorFor(base + "/wwv.txt"));
    }

    private Object xray(String body) throws Exception {
        StubServer.put(MIRROR + "xray?range=1d&satellite=primary", body);
        AtomicReference<Object> result = new AtomicReference<>();
        queue.add(new MirrorXRayRequest(chain.mirrorFor("https://services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json"),
                gson, result::set, result::set));
        assertTrue(Probe.waitFor(() -> result.get() != null, 10000));
        return result.get();
    }

    @Test
    public void mirrorXRayFlattensTheBandsOldestFirstAndRejectsBodiesThatAreNotData() throws Exception {
        List<?> items = (List<?>) xray("{\"bands\": [{\"band\": \"0.1-0.8nm\", \"points\": [{\"t\": \"{{m:-2:yyyy-MM-dd'T'HH:mm:ss}}\", \"f\": 3e-6},"
                + " {\"t\": \"{{m:-1:yyyy-MM-dd'T'HH:mm:ss}}\", \"f\": 4e-6}]}, {\"band\": \"0.05-0.4nm\", \"points\": [{\"t\": \"{{m:-2:yyyy-MM-dd'T'HH:mm:ss}}\", \"f\": 1e-7}, {\"f\": 1}]}]}");
        // Four points are sent across the two bands; the one without "t" is not kept, which leaves
        // 3 items.
        assertEquals(3, items.size());
        assertEquals("0.05-0.4nm", ((XRayDataItem) items.get(0)).getEnergy());
        assertEquals(3e-6, ((XRayDataItem) items.get(1)).getFlux(), 1e-12);
        assertEquals(4e-6, ((XRayDataItem) items.get(2)).getObservedFlux(), 1e-12);

        // Markup is recognised despite leading spaces; non-JSON text is reported with the served
        // Content-Type; an empty band list is reported as having no points.
        assertEquals("markup instead of data, HTTP 200", ((VolleyError) xray("  <!DOCTYPE html><html></html>")).getMessage());
        assertEquals("Content-Type text/plain instead of JSON", ((VolleyError) xray("bands: none, this is text")).getMessage());
        assertTrue(((VolleyError) xray("{\"bands\": []}")).getMessage().startsWith("no X-ray points"));
        StubServer.remove(MIRROR + "xray?range=1d&satellite=primary");
        AtomicReference<Object> missing = new AtomicReference<>();
        queue.add(new MirrorXRayRequest(chain.mirrorFor("https://services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json"), gson, missing::set, missing::set));
        assertTrue(Probe.waitFor(() -> missing.get() != null, 10000));
        // A 404 reaches the error listener as a VolleyError that carries the network response and
        // its status.
        assertEquals(404, ((VolleyError) missing.get()).networkResponse.statusCode);
    }

    @Test
    public void responseCheckRejectsShortTextAndErrorStatusAndJsonRequestsForceTheirCacheLifetimes() {
        NetworkResponse shortText = new NetworkResponse(200, "tiny".getBytes(), false, 0, Collections.emptyList());
        // A 4-byte text body is too short even with HTTP 200; a 503 fails on its status although
        // "[1]" is valid JSON.
        assertEquals("body of 4 bytes, HTTP 200", SWPCResponseCheck.check(shortText, SWPCResponseCheck.Payload.TEXT).getMessage());
        NetworkResponse error = new NetworkResponse(503, "[1]".getBytes(), false, 0, Collections.emptyList());
        assertEquals("HTTP 503", SWPCResponseCheck.check(error, SWPCResponseCheck.Payload.JSON).getMessage());

        long before = System.currentTimeMillis();
        // The forced lifetimes, 60 s soft and 300 s hard, are added to the current time; the 10 s
        // windows allow for a slow run.
        Cache.Entry entry = SWPCJsonRequest.cacheEntry(new NetworkResponse("[1]".getBytes()), 60_000, 300_000);
        assertTrue(entry.softTtl >= before + 60_000 && entry.softTtl < before + 70_000);
        assertTrue(entry.ttl >= before + 300_000 && entry.ttl < before + 310_000);
        // no forced TTLs and headers that forbid caching: nothing to cache
        assertNull(SWPCJsonRequest.cacheEntry(new NetworkResponse("[1]".getBytes(), Collections.singletonMap("Cache-Control", "no-store")), 0, 0));
    }
}
