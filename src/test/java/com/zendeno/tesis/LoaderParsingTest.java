/*
 * Runs each AsyncTask loader against files the stub server serves and checks what its callback
 * receives. It covers DailyGMLevelLoader's planetary and middle-latitude rows,
 * CurrentGMLevelLoader's K-index, flux and A-index, the 3-day forecast columns, the 27-day outlook
 * rows, and GeomagneticDataLoader's choice of parser by link. Each callback stores its value and a
 * separate called flag in AtomicReferences, so a null result can be told apart from no callback at
 * all. Failure cases remove a file from the server and then expect either null or silence.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.GeophysicalAlertMessage;
import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.XRayData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StubServer;

/** The parsing rules the AsyncTask loaders rest on, on files the tests serve. */
@RunWith(RobolectricTestRunner.class)
public class LoaderParsingTest {
    private static final String TEXT = "services.swpc.noaa.gov/text/";

    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
    }

    /** Waits for a loader's callback and returns what it delivered. */
    private static <T> T await(AtomicReference<T> result, AtomicReference<Boolean> called) {
        // Waits up to 10 s for the flag; the assertion message tells a missing callback apart from
        // a wrong value.
        assertTrue("callback ran", Probe.waitFor(() -> called.get() != null, 10000));
        return result.get();
    }

    private static DailyGeomagneticData loadDaily() {
        AtomicReference<DailyGeomagneticData> result = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>();
        // The result is set before the flag, so once await sees the flag, the value it reads is
        // already in place.
        new DailyGMLevelLoader(data -> { result.set(data); called.set(true); })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.DAILY_GEOMAG_INDICES_TXT);
        return await(result, called);
    }

    @Test
    public void dailyRowsOfOtherYearsAreSkippedMissingValuesReadZeroAndAMalformedRowEndsTheParse() throws Exception {
        // The served table holds a row for 1999, a blank line, two full rows, a row cut short
        // after four values, and one more full row.
        StubServer.put(TEXT + "daily-geomagnetic-indices.txt", ":Product: Daily Geomagnetic Data\n"
                + "1999 01 01     5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2    7  9 9 9 9 9 9 9 9\n\n"
                + "{{d:-2:yyyy MM dd}}     5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2    7  3-1 3 3 3 3 3 3\n"
                + "{{d:-3:yyyy MM dd}}     5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2    8  4 4 4 4 4 4 4 4\n"
                + "{{d:-1:yyyy MM dd}}     5  1 1 1 1\n"
                + "{{d:0:yyyy MM dd}}      5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2    8  5 5 5 5 5 5 5 5\n");
        DailyGeomagneticData data = loadDaily();
        // the short row ends the parse before the sort: the rows before it stay, in file order
        assertEquals(2, data.getEstimatedPlanetaryData().size());
        // The first kept row has "3-1" in its K-index columns, which is expected to read as 3
        // followed by 0, then six 3s.
        assertArrayEquals(new int[]{3, 0, 3, 3, 3, 3, 3, 3}, data.getEstimatedPlanetaryData().get(0).getkIndices());
        assertArrayEquals(new int[]{4, 4, 4, 4, 4, 4, 4, 4}, data.getEstimatedPlanetaryData().get(1).getkIndices());
        assertEquals(2, data.getMiddleLatitudeData().size());

        StubServer.remove(TEXT + "daily-geomagnetic-indices.txt");
        // With the file gone, this loader still calls back, handing on null.
        assertNull("a failed connection hands on null", loadDaily());
    }

    @Test
    public void currentLevelReadsTheKIndexFluxAndAIndexAndSaysNothingWhenTheServerFails() throws Exception {
        // wwv(7) fixes the K-index at 7; the solar flux 120 and A-index 7 come from the fixed text
        // in MainScreenTest.wwv.
        StubServer.put(TEXT + "wwv.txt", MainScreenTest.wwv(7));
        AtomicReference<GeophysicalAlertMessage> result = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>();
        new CurrentGMLevelLoader(message -> { result.set(message); called.set(true); }).execute();
        GeophysicalAlertMessage message = await(result, called);
        assertEquals("7", message.getkIndex());
        assertEquals("120", message.getSolarFlux());
        assertEquals("7", message.getaIndex());
        assertEquals("Geophysical Alert Message wwv.txt", message.getProduct());

        StubServer.remove(TEXT + "wwv.txt");
        AtomicReference<Boolean> calledAgain = new AtomicReference<>();
        new CurrentGMLevelLoader(m -> calledAgain.set(true)).execute();
        // The check waits 1.5 s and expects the flag still unset, because on failure this loader
        // makes no callback at all.
        assertFalse("no callback without a bulletin", Probe.waitFor(() -> calledAgain.get() != null, 1500));
    }

    @Test
    public void forecastsReadTheThreeDayColumnsAndTheOutlookRowsInDateOrder() throws Exception {
        AtomicReference<Forecast3DGMMessage> forecast = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>();
        // This reads the sample forecast laid out in serve; the first and third day columns are
        // checked, along with the first time label.
        new Forecast3DGMLevelLoader(message -> { forecast.set(message); called.set(true); })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.THREE_DAY_GEOMAG_FORECAST_TXT);
        Forecast3DGMMessage message = await(forecast, called);
        assertArrayEquals(new int[]{3, 4, 5, 3, 2, 2, 3, 4}, message.getTodayPredictions());
        assertArrayEquals(new int[]{2, 2, 3, 2, 1, 1, 2, 2}, message.getTheDayAfterTomorrowPrediction());
        assertEquals("00-03UT", message.getTimeLabels()[0]);

        // The rows are served with the flux-150 row first, yet the asserts expect the flux-140,
        // K-index 2 row at index 0, so the loader must reorder them.
        StubServer.put(TEXT + "27-day-outlook.txt", ":Product: 27-day Space Weather Outlook Table\n"
                + "{{d:2:yyyy MMM dd}}     150          8          3\n"
                + "{{d:1:yyyy MMM dd}}     140          5          2\n");
        AtomicReference<Forecast27DGMMessage> outlook = new AtomicReference<>();
        AtomicReference<Boolean> outlookCalled = new AtomicReference<>();
        new Forecast27DGMLevelLoader(m -> { outlook.set(m); outlookCalled.set(true); })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT);
        Forecast27DGMMessage days = await(outlook, outlookCalled);
        assertEquals(2, days.getData().size());
        assertEquals(140, days.getData().get(0).getRadioFlux());
        assertEquals(2, days.getData().get(0).getkIndex());
        assertEquals(3, days.getData().get(1).getkIndex());
    }

    @Test
    public void geomagneticDataLoaderPicksTheParserByLinkAndGivesNullForOthers() {
        AtomicReference<SWPCData> result = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>();
        // The X-ray link selects the XRayData parser; the sample file yields 48 entries, the first
        // in the 0.05-0.4nm band.
        new GeomagneticDataLoader(data -> { result.set(data); called.set(true); })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT);
        XRayData xray = (XRayData) await(result, called);
        assertEquals(48, xray.getData().size());
        assertEquals("0.05-0.4nm", xray.getData().get(0).getEnergy());

        AtomicReference<Boolean> otherCalled = new AtomicReference<>();
        AtomicReference<SWPCData> other = new AtomicReference<>();
        // This loader has no parser for the wwv link, yet it still calls back, with null.
        new GeomagneticDataLoader(data -> { other.set(data); otherCalled.set(true); })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://services.swpc.noaa.gov/text/wwv.txt");
        assertNull(await(other, otherCalled));
    }
}
