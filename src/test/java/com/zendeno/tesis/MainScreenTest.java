/*
 * Starts TabbedMainActivity the way the launcher does and checks its toolbar title and colour,
 * four tabs, and the charts drawn from data the stub server serves. wwv and daily build bulletin
 * and daily-table texts with chosen K-indices. launch resolves the single launcher activity and
 * passes extras such as "tab_index". chartOnPage waits for the first chart on the page shown now.
 * LauncherActivityTest also reuses wwv and refresh.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.DataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StubServer;

/** The main screen, started as the launcher starts it, on data the test serves. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These server paths are package-visible so that other tests can replace the same files.
     */
    static final String WWV = "services.swpc.noaa.gov/text/wwv.txt";
    static final String DAILY = "services.swpc.noaa.gov/text/daily-geomagnetic-indices.txt";

    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
    }

    /**
     * Bulletin text with a chosen K-index on its last line. The solar flux 120 and A-index 7 are
     * fixed, which LoaderParsingTest relies on.
     */
    static String wwv(int kIndex) {
        return ":Product: Geophysical Alert Message wwv.txt\n:Issued: {{d:0:yyyy MMM dd}} 2105 UTC\n"
                + "# Prepared by the US Dept. of Commerce, NOAA, Space Weather Prediction Center\n"
                + "Solar flux 120 and estimated planetary A-index 7.\n"
                + "The estimated planetary K-index at 2100 UTC on 17 December was " + kIndex + ".\n";
    }

    /** Three days of the daily table; the planetary K-indices run 0…7, 1…8 and 2…9, plus shift (at most 9). */
    static String daily(int shift) {
        // Header lines first, then three rows written oldest first, as day counts down from 3 to
        // 1.
        StringBuilder text = new StringBuilder(":Product: Daily Geomagnetic Data\n:Issued: 0225 UT {{d:0:dd MMM yyyy}}\n#  Date  A K-indices\n");
        for (int day = 3; day >= 1; day--) {
            // The planetary A column is day + shift, so with shift 0 the oldest row writes 3.
            text.append("{{d:-").append(day).append(":yyyy MM dd}}    5  1 1 1 1 1 1 1 1    6  2 2 2 2 2 2 2 2   ").append(day + shift);
            // The k-th K-index is (3 - day) + k + shift - 1, capped at 9. Day 3 with shift 0 gives
            // 0…7, and day 1 gives 2…9. Shift 1 makes the first value 1, which the refresh test
            // waits for.
            for (int k = 1; k <= 8; k++) text.append(' ').append(Math.min(9, (3 - day) + k + shift - 1));
            text.append('\n');
        }
        return text.toString();
    }

    static TabbedMainActivity launch(Intent extras) {
        // Queries the package's MAIN/LAUNCHER activities and requires exactly one. The intent then
        // carries the resolved component, as a real launch would.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        if (extras != null) intent.putExtras(extras);
        return (TabbedMainActivity) Robolectric.buildActivity(TabbedMainActivity.class, intent).setup().get();
    }

    static BarLineChartBase<?> chartOnPage(ViewPager pager) {
        // Waits up to 15 s for a chart on the current page, then returns that page's first chart.
        assertTrue("a chart is shown", Probe.waitFor(() -> !Probe.charts(Probe.currentPage(pager)).isEmpty(), 15000));
        return Probe.charts(Probe.currentPage(pager)).get(0);
    }

    @Test
    public void launcherShowsTitleLevelTabsAndChartsFromServedData() throws Exception {
        // A K-index of 6 must end the title in " (6)" and colour it Moderate, the same level
        // AlarmReceiver names for 6.
        StubServer.put(WWV, wwv(6));
        StubServer.put(DAILY, daily(0));
        TabbedMainActivity activity = launch(null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());

        assertTrue(Probe.waitFor(() -> toolbar.getTitle().toString().endsWith(" (6)"), 15000));
        // The title's TextView is taken as the toolbar's first child.
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(ContextCompat.getColor(activity, R.color.Moderate), title.getCurrentTextColor());

        BarLineChartBase<?> daily = chartOnPage(pager);
        assertTrue(daily instanceof BarChart);
        // the last three days' planetary K-indices, oldest first
        assertEquals(Arrays.asList(0f, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f),
                Probe.values(daily, 0));

        pager.setCurrentItem(1, false);
        BarLineChartBase<?> xray = chartOnPage(pager);
        assertTrue(xray instanceof LineChart);
        // The first sample X-ray flux, compared within 1e-9 since the values are far below 1.
        assertEquals(4.957e-6f, Probe.values(xray, 0).get(0), 1e-9f);
        // the served peak is class C: the line takes the C colour
        assertEquals(ContextCompat.getColor(activity, R.color.Minor), ((DataSet<?>) xray.getData().getDataSets().get(0)).getColor());
    }

    @Test
    public void theXRayTabTakesAnXClassPeaksColourScaleAndThresholdLines() throws Exception {
        // The later point, 3e-3, lies above the X20 line at 2e-3. The asserts expect the Extremest
        // colour, and an axis maximum above the peak so that it stays in view.
        StubServer.put("services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json",
                "[{\"time_tag\": \"{{m:-60:yyyy-MM-dd'T'HH:mm:ss'Z'}}\", \"flux\": 5e-7, \"energy\": \"0.1-0.8nm\"},"
                        + "{\"time_tag\": \"{{m:-30:yyyy-MM-dd'T'HH:mm:ss'Z'}}\", \"flux\": 3e-3, \"energy\": \"0.1-0.8nm\"}]");
        ViewPager pager = launch(new Intent().putExtra("tab_index", 1)).findViewById(R.id.container);
        BarLineChartBase<?> xray = chartOnPage(pager);
        assertEquals(ContextCompat.getColor(pager.getContext(), R.color.Extremest), ((DataSet<?>) xray.getData().getDataSets().get(0)).getColor());
        assertTrue(xray.getAxisLeft().getAxisMaximum() > 3e-3f);
        // Each label must appear on the left axis at its level within 1e-9. Other lines may exist,
        // since only presence is checked.
        Map<String, Float> thresholds = new HashMap<>();
        thresholds.put("X20", 2e-3f);
        thresholds.put("X10", 1e-3f);
        thresholds.put("X1", 1e-4f);
        thresholds.put("M5", 5e-5f);
        thresholds.put("M1", 1e-5f);
        thresholds.put("C", 1e-6f);
        List<LimitLine> lines = xray.getAxisLeft().getLimitLines();
        for (Map.Entry<String, Float> threshold : thresholds.entrySet()) {
            assertTrue(threshold.getKey(), lines.stream().anyMatch(line -> line.getLabel().equals(threshold.getKey())
                    && Math.abs(line.getLimit() - threshold.getValue()) < 1e-9f));
        }
    }

    @Test
    public void pullToRefreshReloadsTheTabAndAFailedLoadEndsTheSpinner() throws Exception {
        // With shift 0 the first bar is 0. After the refresh, daily(1) should make it 1.
        StubServer.put(DAILY, daily(0));
        TabbedMainActivity activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(0f, Probe.values(chartOnPage(pager), 0).get(0), 0f);

        StubServer.put(DAILY, daily(1));
        SwipeRefreshLayout swipe = Probe.currentPage(pager).findViewById(R.id.swiperefresh);
        refresh(swipe);
        // refresh sets the spinner itself, so this only shows it is still on before the reload
        // ends.
        assertTrue(swipe.isRefreshing());
        assertTrue(Probe.waitFor(() -> Probe.values(chartOnPage(pager), 0).get(0) == 1f, 15000));
        assertFalse(swipe.isRefreshing());

        // With the file removed, the refresh must still stop the spinner, and the old chart must
        // stay on the page.
        StubServer.remove(DAILY);
        refresh(swipe);
        assertTrue(Probe.waitFor(() -> !swipe.isRefreshing(), 15000));
        assertNotNull(Probe.charts(Probe.currentPage(pager)).get(0));
    }

    @Test
    public void aWidgetsTabIndexOpensThatTab() {
        // The "tab_index" extra of 3 must select both the pager page and the tab, which shows the
        // 27-day outlook.
        Intent extras = new Intent().putExtra("tab_index", 3);
        TabbedMainActivity activity = launch(extras);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        BarLineChartBase<?> outlook = chartOnPage(pager);
        assertTrue(outlook instanceof BarChart);
        // the 27th day's bar, centred at 26.5, lies inside the axis
        assertEquals(27, Probe.values(outlook, 0).size());
        assertTrue(outlook.getXAxis().getAxisMaximum() >= 27f);
    }

    /** What a pull on the SwipeRefreshLayout does: mark it refreshing and call its listener. */
    static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection. setRefreshing(true)
        // alone does not notify the listener, so both steps are needed to mimic a pull. A rename
        // of the field in the library breaks this helper.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
