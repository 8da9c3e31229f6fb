/*
 * Checks TabbedMainActivityNew against data served by StubServer. The loaded level reaches the
 * toolbar title and its colour, and each pager tab shows a chart with the expected number of bars.
 * A daily table with one row still keeps its last bar on the axis, and the pager still works after
 * recreation. A 404 load shows up as a toast and stops the refresh spinner. The launch helper is
 * also used by SettingsAndStormAlarmTest.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.zendeno.tesis.charts.ChartBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StubServer;

/** The screen built on the library, started by explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class TabbedMainActivityNewTest {

    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
        // Without clearing, a response cached by an earlier test could replace the level or table
        // this test puts.
        Probe.clearLoaderCache();
    }

    static TabbedMainActivityNew launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabbedMainActivityNew.class);
        // setup() takes the activity to resumed; its loads carry on afterwards, so callers wait
        // for their results with Probe.waitFor.
        return Robolectric.buildActivity(TabbedMainActivityNew.class, intent).setup().get();
    }

    @Test
    public void readyLoaderPutsTheLevelInTheTitleAndTheTabsShowTheirCharts() throws Exception {
        StubServer.put(MainScreenTest.WWV, MainScreenTest.wwv(7));
        StubServer.put(MainScreenTest.DAILY, MainScreenTest.daily(0));
        TabbedMainActivityNew activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title must end with the served level in brackets; waitFor runs the main looper until
        // the loader has delivered it.
        assertTrue(Probe.waitFor(() -> toolbar.getTitle().toString().endsWith(" (7)"), 15000));
        // Child 0 of the toolbar is read as the title view, and its colour must equal
        // ChartBuilder's colour for level 7.
        assertEquals(ChartBuilder.getInstance(activity).getColorByValue(7), ((TextView) toolbar.getChildAt(0)).getCurrentTextColor());

        ViewPager pager = activity.findViewById(R.id.container);
        BarLineChartBase<?> daily = MainScreenTest.chartOnPage(pager);
        assertTrue(daily instanceof BarChart);
        List<Float> values = Probe.values(daily, 0);
        // three bars an hour-slot: 0…7, 1…8, 2…9
        assertEquals(72, values.size());
        // 72 = 24 × 3; index 23 is the last of the first 24 values and index 71 the last value
        // overall.
        assertEquals(7f, values.get(23), 0f);
        assertEquals(9f, values.get(71), 0f);

        // With smooth scrolling off the switch is immediate, so chartOnPage sees page 1 straight
        // away.
        pager.setCurrentItem(1, false);
        LineChart xray = (LineChart) MainScreenTest.chartOnPage(pager);
        assertEquals(24, Probe.values(xray, 0).size());
        // The gradient shader is polled because it is only in place some time after the chart is
        // shown.
        assertTrue(Probe.waitFor(() -> xray.getRenderer().getPaintRender().getShader() instanceof LinearGradient, 5000));
    }

    @Test
    public void aShortDailyTableKeepsItsLastBarAndTheScreenSurvivesRecreation() throws Exception {
        // The daily table served here has a single data row in place of the sample one.
        StubServer.put(MainScreenTest.DAILY, ":Product: Daily Geomagnetic Data\n:Issued: 0225 UT {{d:0:dd MMM yyyy}}\n"
                + "{{d:-1:yyyy MM dd}}    5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2   3 1 2 3 4 5 6 7 8\n");
        ActivityController<TabbedMainActivityNew> screen = Robolectric.buildActivity(TabbedMainActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), TabbedMainActivityNew.class)).setup();
        BarLineChartBase<?> daily = MainScreenTest.chartOnPage(screen.get().findViewById(R.id.container));
        // one day: three bars for each of its eight K-indices, the last one inside the axis
        assertEquals(24, Probe.values(daily, 0).size());
        assertTrue(daily.getXAxis().getAxisMaximum() >= 24f);

        // recreate() destroys and rebuilds the activity, so the pager is looked up again from
        // screen.get(); views from the first instance belong to the destroyed activity.
        screen.recreate();
        ViewPager pager = screen.get().findViewById(R.id.container);
        // Page 2 holds the forecast chart, expected with 72 bars and an axis that reaches the last
        // of them.
        pager.setCurrentItem(2, false);
        BarLineChartBase<?> forecast = MainScreenTest.chartOnPage(pager);
        assertEquals(72, Probe.values(forecast, 0).size());
        assertTrue(forecast.getXAxis().getAxisMaximum() >= 72f);
    }

    @Test
    public void aFailedLoadShowsItsMessageAndEndsTheSpinner() throws Exception {
        // With the daily entry removed the load fails, and the toast must carry "HTTP 404".
        StubServer.remove(MainScreenTest.DAILY);
        TabbedMainActivityNew activity = launch();
        ViewPager pager = activity.findViewById(R.id.container);
        assertTrue(Probe.waitFor(() -> ShadowToast.showedToast("HTTP 404"), 15000));
        // The layout is looked up inside the visible page only, and its spinner must be off once
        // the failure has been reported.
        SwipeRefreshLayout swipe = Probe.currentPage(pager).findViewById(R.id.swiperefresh);
        assertFalse(swipe.isRefreshing());
    }
}
