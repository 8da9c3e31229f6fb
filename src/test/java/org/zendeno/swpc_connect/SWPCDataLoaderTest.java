/*
 * Exercises SWPCDataLoader's public Load calls against StubServer, which is filled with sample
 * SWPC files before each test. broadcast() runs one call with a listener that records the single
 * "Response" broadcast and waits up to ten seconds for it. Each test then reads the parsed model,
 * or a String when the load failed. The loader cache is cleared in setup, and again after a file
 * is replaced, so a later call fetches the new body instead of a cached one. The links file is
 * removed in setup, so loaders normally keep their built-in default links.
 */
package org.zendeno.swpc_connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendeno.tesis.Probe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zendeno.swpc_connect.model.DailyGeomagneticData;
import org.zendeno.swpc_connect.model.Forecast27DGMMessage;
import org.zendeno.swpc_connect.model.Forecast3DGMMessage;
import org.zendeno.swpc_connect.model.GeophysicalAlertMessage;
import org.zendeno.swpc_connect.model.KIndexData;
import org.zendeno.swpc_connect.model.XRayDataItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StubServer;

/** The library's public calls, each through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SWPCDataLoaderTest {
    /**
     * Host-and-path prefix under which StubServer keys the files the loader fetches from the SWPC
     * host.
     */
    private static final String SWPC = "services.swpc.noaa.gov/";
    /**
     * Key of the remote links file; removing it makes every loader's link fetch fail unless a test
     * puts it back.
     */
    private static final String LINKS = "swpc-links.example/source.json";

    /**
     * Order matters: the links file is removed after the sample data is laid out, and the cache is
     * cleared last, so no test sees bodies cached by an earlier one.
     */
    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
        StubServer.remove(LINKS);
        Probe.clearLoaderCache();
    }

    /** What one call broadcasts, with the loader the call ran on. */
    private static Object broadcast(Consumer<IMessageBroadcast> call) {
        AtomicReference<Object> message = new AtomicReference<>();
        // Kept apart from message so that a broadcast carrying null still ends the wait.
        AtomicReference<Boolean> done = new AtomicReference<>();
        call.accept((type, object) -> {
            // Data and errors are both broadcast as "Response"; they differ only in the object, a
            // model or a String.
            assertEquals("Response", type);
            message.set(object);
            done.set(true);
        });
        assertTrue("in time", Probe.waitFor(() -> done.get() != null, 10000));
        return message.get();
    }

    /**
     * Its ready and error listeners do nothing; with the links file removed, it keeps its default
     * links.
     */
    private static SWPCDataLoader loader() {
        return new SWPCDataLoader(RuntimeEnvironment.getApplication(), l -> { }, e -> { });
    }

    @Test
    public void loadLinksReplacesTheDefaultsThenRunsTheReadyListener() throws Exception {
        // A links file with a single entry; the size of 1 checked below shows it replaces the
        // default map instead of merging into it.
        StubServer.put(LINKS, "{\"current_gm_level\": \"https://services.swpc.noaa.gov/text/other-wwv.txt\"}");
        AtomicReference<SWPCDataLoader> ready = new AtomicReference<>();
        SWPCDataLoader loader = new SWPCDataLoader(RuntimeEnvironment.getApplication(), ready::set, e -> { });
        // The ready listener receives the loader itself, so a non-null value means it ran.
        assertTrue(Probe.waitFor(() -> ready.get() != null, 10000));
        assertTrue(loader.isReady());
        assertEquals(1, loader.getLinks().size());
        assertEquals("https://services.swpc.noaa.gov/text/other-wwv.txt", loader.getLinks().get("current_gm_level"));
    }

    @Test
    public void withoutTheLinksFileTheErrorListenerRunsAndTheDefaultsStay() {
        AtomicReference<Exception> error = new AtomicReference<>();
        SWPCDataLoader loader = new SWPCDataLoader(RuntimeEnvironment.getApplication(), l -> { }, error::set);
        // Without the links file the error listener fires, isReady stays false and all 10 default
        // links remain.
        assertTrue(Probe.waitFor(() -> error.get() != null, 10000));
        assertFalse(loader.isReady());
        assertEquals(10, loader.getLinks().size());
    }

    @Test
    public void load1MinKIndexData() {
        List<?> data = (List<?>) broadcast(loader()::Load1MinKIndexData);
        assertEquals(12, data.size());
        assertEquals(1, ((KIndexData) data.get(0)).getKpIndex());
    }

    @Test
    public void loadXRays1DayPrimaryData() {
        List<?> data = (List<?>) broadcast(loader()::LoadXRays1DayPrimaryData);
        assertEquals(48, data.size());
        assertEquals(4.957e-6, ((XRayDataItem) data.get(1)).getFlux(), 1e-9);
        assertEquals("0.1-0.8nm", ((XRayDataItem) data.get(1)).getEnergy());
    }

    @Test
    public void loadXRays3DayPrimaryData() {
        List<?> data = (List<?>) broadcast(loader()::LoadXRays3DayPrimaryData);
        assertEquals(48, data.size());
        assertEquals(18, ((XRayDataItem) data.get(0)).getSatellite());
    }

    @Test
    public void loadDailyGeomagneticData() {
        DailyGeomagneticData data = (DailyGeomagneticData) broadcast(loader()::LoadDailyGeomagneticData);
        assertEquals(10, data.getEstimatedPlanetaryData().size());
        // the newest day is last: planetary K-indices (1*3+j) % 7
        assertArrayEquals(new int[]{3, 4, 5, 6, 0, 1, 2, 3}, data.getEstimatedPlanetaryData().get(9).getkIndices());
    }

    @Test
    public void loadGeophysicalAlertMessage() {
        // Tokyo is nine hours ahead of UTC, so a parser that used the device zone would move the
        // issue time; finally restores the zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            GeophysicalAlertMessage message = (GeophysicalAlertMessage) broadcast(loader()::LoadGeophysicalAlertMessage);
            assertEquals("4", message.getkIndex());
            assertEquals("152", message.getSolarFlux());
            // issued at 0005 UTC, whatever the device's zone
            SimpleDateFormat utc = new SimpleDateFormat("HHmm", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals("0005", utc.format(message.getIssuedDate()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void loadForecast3DGMMessage() throws Exception {
        Forecast3DGMMessage message = (Forecast3DGMMessage) broadcast(loader()::LoadForecast3DGMMessage);
        assertArrayEquals(new int[]{4, 5, 4, 3, 3, 2, 2, 3}, message.getTomorrowPredictions());

        // the breakdown table: 4.67 rounds to 5 with no scale marker, 5.00 carries "(G1)"
        StringBuilder breakdown = new StringBuilder(":Product: 3-Day Forecast\nNOAA Kp index breakdown {{d:1:MMM dd}}-{{d:3:MMM dd}}\n\n"
                + "             {{d:1:MMM dd}}       {{d:2:MMM dd}}       {{d:3:MMM dd}}\n");
        // Eight 3-hour rows; (row * 3 + 3) % 24 makes the last row read 21-00UT, since row 7 gives
        // 24 % 24 = 0.
        for (int row = 0; row < 8; row++) {
            breakdown.append(String.format(Locale.US, "%02d-%02dUT       2.67         4.67         5.00 (G1)\n", row * 3, (row * 3 + 3) % 24));
        }
        StubServer.put(SWPC + "text/3-day-geomag-forecast.txt", breakdown.append("\nRationale: none\n").toString());
        // Cleared again so the next call fetches the replaced file instead of the first body still
        // in the cache.
        Probe.clearLoaderCache();
        message = (Forecast3DGMMessage) broadcast(loader()::LoadForecast3DGMMessage);
        // Tomorrow is the second column (4.67 rounds to 5) and the day after is the third (5.00
        // with "(G1)" gives 5), so both come out as all 5s; the first column, 2.67, is not used.
        assertArrayEquals(new int[]{5, 5, 5, 5, 5, 5, 5, 5}, message.getTomorrowPredictions());
        assertArrayEquals(new int[]{5, 5, 5, 5, 5, 5, 5, 5}, message.getTheDayAfterTomorrowPrediction());
    }

    @Test
    public void loadersMadeOnEachScreenShareOneRequestQueue() {
        // Two separately built loaders return the same queue instance.
        assertSame(loader().getRequestQueue(), loader().getRequestQueue());
    }

    @Test
    public void loadForecast27DGMMessage() {
        Forecast27DGMMessage message = (Forecast27DGMMessage) broadcast(loader()::LoadForecast27DGMMessage);
        assertEquals(27, message.getData().size());
        assertEquals(141, message.getData().get(0).getRadioFlux());
        assertEquals(2, message.getData().get(0).getkIndex());
    }

    @Test
    public void aBadRowAnHttpErrorAndAMissingLinkBroadcastAnErrorInsteadOfData() throws Exception {
        // "x" stands where a number is expected, so parsing fails and the error arrives as a
        // String.
        StubServer.put(SWPC + "text/27-day-outlook.txt", ":Product: 27-day outlook\n{{d:1:yyyy MMM dd}}   140   x   2\n");
        Object badRow = broadcast(loader()::LoadForecast27DGMMessage);
        assertTrue(String.valueOf(badRow), badRow instanceof String);

        // With the file removed the server answers 404, which the loader broadcasts as the text
        // "HTTP 404".
        StubServer.remove(SWPC + "text/3-day-geomag-forecast.txt");
        assertEquals("HTTP 404", broadcast(loader()::LoadForecast3DGMMessage));

        SWPCDataLoader loader = loader();
        // getLinks returns the map the loader uses, so removing a key leaves the next load without
        // a URL and it broadcasts an error.
        loader.getLinks().remove("daily-geomagnetic-indices");
        assertTrue(broadcast(loader::LoadDailyGeomagneticData) instanceof String);
    }
}
