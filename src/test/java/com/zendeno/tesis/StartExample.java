/*
 * Runs the app inside Robolectric as a printed walkthrough with no assertions. It picks the
 * launcher activity, or the one named by the activity system property, and builds it through
 * setup. For each pager tab it waits for that tab's charts to hold data, then prints the toolbar
 * title and colour, the tab label and every chart's data sets. It also writes a PNG of the whole
 * window to target/screenshots. Native graphics and the fixed screen qualifiers give the views
 * real sizes and pixels to draw.
 */
package com.zendeno.tesis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.StubServer;

/**
 * The start command (see README): starts the stand-in servers with the sample data, then starts the
 * app as the launcher does (or, given -Dactivity=CLASS, that registered activity, as am start -n
 * would), waits for its loaders and prints what the screen shows, with a PNG screenshot a tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
        // The loader cache is shared across runs, so it is emptied so that the charts reflect the
        // data just laid out and not an earlier cached response.
        Probe.clearLoaderCache();
        Intent intent;
        // An empty property selects launcher mode; any other value is taken as a class name inside
        // the app's package.
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // Takes the first resolved launcher activity; if none resolves, get(0) throws and the
            // run fails.
            intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), activity);
        }
        // The named class must be loadable and extend Activity, otherwise forName or asSubclass
        // throws before anything is built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Started " + intent.getComponent().flattenToShortString());

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ViewPager pager = root.findViewById(R.id.container);
        TabLayout tabs = root.findViewById(R.id.tabs);
        // A screen without a ViewPager is handled as a single page.
        int pages = pager == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (pager != null) pager.setCurrentItem(page, false);
            // Without a pager all charts sit in one tree, so four are awaited; on a paged screen
            // only the one chart of the visible page is awaited.
            int want = pager == null ? 4 : 1;
            // The result is ignored: after a timeout the page is still printed and captured with
            // whatever charts have data by then.
            Probe.waitFor(() -> current(root, pager).size() >= want, 20000);
            if (page == 0 && toolbar != null) {
                // Only the first page waits, until the title contains "(", so the printed title is
                // the one set after loading.
                Probe.waitFor(() -> String.valueOf(toolbar.getTitle()).contains("("), 10000);
                System.out.println("Title: " + toolbar.getTitle() + "  (colour #" + Integer.toHexString(titleColor(toolbar)) + ")");
            }
            if (tabs != null) System.out.println("Tab " + page + ": " + tabs.getTabAt(page).getText());
            for (BarLineChartBase<?> chart : current(root, pager)) System.out.println("  " + Probe.describe(chart));
            // The name joins the screen class's simple name and the page number, so page 2 of a
            // class X goes to X-2.png, and a later run overwrites it.
            File shot = Probe.screenshot(root, new File("target/screenshots/" + type.getSimpleName() + "-" + page + ".png"));
            System.out.println("  screenshot: " + shot.getAbsolutePath());
        }
    }

    /** The charts of the page shown, or of the whole screen when it has no pager. */
    private static List<BarLineChartBase<?>> current(View root, ViewPager pager) {
        // Probe.currentPage falls back to the pager itself when no child's left edge matches the
        // scroll position, and then the charts of every attached page are returned.
        return Probe.charts(pager == null ? root : Probe.currentPage(pager));
    }

    /**
     * The first TextView child of the toolbar is taken as the title view; 0 is returned when there
     * is none and is printed as 0.
     */
    private static int titleColor(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) return ((TextView) toolbar.getChildAt(i)).getCurrentTextColor();
        }
        return 0;
    }
}
