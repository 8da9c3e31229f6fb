/*
 * Checks LauncherActivity's scrolling list, which fills R.id.imageContentView with four charts
 * loaded from the stub server. The first is a LineChart of 24 values, and the fourth holds the
 * outlook's K-indices. Pull-to-refresh goes through MainScreenTest.refresh, which must empty the
 * list and load it again; a quick double pull must still end with four charts. With all four
 * products removed the spinner must stop, and once the data is back the list must refill.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StubServer;

/** The scrolling list of four charts. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String OUTLOOK = "services.swpc.noaa.gov/text/27-day-outlook.txt";

    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
    }

    private static LauncherActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /**
     * Builds two outlook rows whose last column is kIndex and then kIndex + 1, so outlook(2)
     * reaches the fourth chart as the values 2 and 3.
     */
    private static String outlook(int kIndex) {
        return ":Product: 27-day Space Weather Outlook Table\n{{d:1:yyyy MMM dd}}  150  5  " + kIndex
                + "\n{{d:2:yyyy MMM dd}}  151  6  " + (kIndex + 1) + "\n";
    }

    /** Runs every pending load to its end; returns how many charts the list then holds. */
    private static int settle(LinearLayout list) {
        // Four rounds. In each, the main looper runs 10 s of virtual time for delayed starts, then
        // background loads get 1.5 s of real time.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Probe.waitFor(() -> false, 1500);
        }
        return Probe.charts(list).size();
    }

    @Test
    public void theFourChartsArriveInTheListAndPullToRefreshLoadsThemAgain() throws Exception {
        StubServer.put(OUTLOOK, outlook(2));
        LauncherActivity activity = launch();
        LinearLayout list = activity.findViewById(R.id.imageContentView);
        assertTrue(Probe.waitFor(() -> Probe.charts(list).size() == 4, 20000));
        List<BarLineChartBase<?>> charts = Probe.charts(list);
        assertTrue(charts.get(0) instanceof LineChart);
        assertEquals(24, Probe.values(charts.get(0), 0).size());
        assertEquals(Arrays.asList(2f, 3f), Probe.values(charts.get(3), 0));

        StubServer.put(OUTLOOK, outlook(6));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        MainScreenTest.refresh(swipe);
        // The refresh clears the list at once, before any load returns.
        assertEquals(0, list.getChildCount());
        assertTrue(Probe.waitFor(() -> Probe.charts(list).size() == 4, 20000));
        assertEquals(Arrays.asList(6f, 7f), Probe.values(Probe.charts(list).get(3), 0));

        // a second pull before the loads of the first have started: one set of charts
        MainScreenTest.refresh(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainScreenTest.refresh(swipe);
        // Exactly four charts must remain, not eight, so the second pull must not add a second
        // set.
        assertEquals(4, settle(list));
    }

    @Test
    public void failedLoadsEndTheSpinner() throws Exception {
        for (String product : new String[]{"json/goes/primary/xrays-1-day.json", "text/daily-geomagnetic-indices.txt",
                "text/3-day-geomag-forecast.txt", "text/27-day-outlook.txt"}) {
            StubServer.remove("services.swpc.noaa.gov/" + product);
        }
        LauncherActivity activity = launch();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // The spinner is on from launch, before any loader has run.
        assertTrue(swipe.isRefreshing());
        // the four loaders start one a second; let all of them fail
        Probe.waitFor(() -> false, 6000);
        assertFalse(swipe.isRefreshing());
        LinearLayout list = activity.findViewById(R.id.imageContentView);
        assertEquals(0, list.getChildCount());

        // back online, the four failures' network checks reload once
        StubServer.layOutSampleData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Four charts, not more, means each failed product reloads once when its network check
        // fires.
        assertEquals(4, settle(list));
    }
}
