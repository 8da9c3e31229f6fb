/*
 * Places each home-screen widget through the AppWidgetManager shadow, lets its update load from
 * StubServer and checks what the pushed views show. These are texts and colours, chart bitmaps
 * scanned for level colours, and served PNG images. Tapping the refresh button must yield a
 * different image. Tapping the widget body must start TabbedMainActivity, on a given tab where one
 * is expected. The configure-activity test checks the saved title preference, and the cancelled
 * finish when no widget id is given. setUp sends background tasks to the main looper, so
 * Probe.waitFor both runs them and polls their result.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

import standin.StubServer;

/** The home-screen widgets, placed by the shadow home screen, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * Path prefix under which the widget images are put on StubServer; each test appends its file
     * name.
     */
    private static final String IMAGES = "solar-lab.example/en/upload_test/files/";
    private final Context app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager home;

    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
        // The shadow of the application's AppWidgetManager, fetched again for each test.
        home = shadowOf(AppWidgetManager.getInstance(app));
        // The loads run on the main looper, as a home screen applies updates one at a time: the
        // shadow applies each pushed update to its views on the pushing thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
    }

    /**
     * Reads the bitmap behind an ImageView of the widget's current views, or null while no
     * BitmapDrawable is set.
     */
    private Bitmap image(int widget, int view) {
        Drawable drawable = ((ImageView) home.getViewFor(widget).findViewById(view)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Polls until the view holds a bitmap that is not sameAs other. With null any first bitmap
     * passes; with the previous bitmap it waits for a redraw. After 15 s it fails the test.
     */
    private Bitmap awaitImage(int widget, int view, Bitmap other) {
        assertTrue("image arrives", Probe.waitFor(() -> image(widget, view) != null && !image(widget, view).sameAs(other), 15000));
        return image(widget, view);
    }

    /**
     * Samples every second pixel in both directions, a quarter of the pixels, and needs an exact
     * ARGB match, so a colour is found only where it covers a sampled pixel.
     */
    private static boolean holds(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    /**
     * Encodes an 8×4 PNG of one colour; the tests read pixel (1,1), inside it, to tell which
     * served image a widget shows.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A tap on the widget opens the main screen, on the given tab when there is one. */
    private void tapOpensMainScreen(int widget, Integer tab) {
        // The click runs the widget's click intent, and the activity it starts is read back from
        // the application's shadow.
        home.getViewFor(widget).findViewById(R.id.widgetLayout).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabbedMainActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against any expected tab.
        if (tab != null) assertEquals((int) tab, opened.getIntExtra("tab_index", -1));
    }

    private void refresh(int widget) {
        // Clicks the widget's refresh button, which makes it load and push new views.
        home.getViewFor(widget).findViewById(R.id.appwidget_button).performClick();
    }

    @Test
    public void currentLevelWidgetShowsTheKIndexColouredAndOpensTheMainScreen() throws Exception {
        StubServer.put(MainScreenTest.WWV, MainScreenTest.wwv(6));
        // two placed together: each one gets the K-index
        for (int widget : home.createWidgets(CurrentGMLevelWidget.class, R.layout.current_gmlevel_widget, 2)) {
            // Each placed widget is polled on its own, since each receives its own update.
            assertTrue(Probe.waitFor(() -> "6".contentEquals(((TextView) home.getViewFor(widget).findViewById(R.id.appwidget_text)).getText()), 15000));
            // The expected text colour for level 6, given as a fixed hex value.
            assertEquals(Color.parseColor("#b43c0d"), ((TextView) home.getViewFor(widget).findViewById(R.id.appwidget_text)).getCurrentTextColor());
            tapOpensMainScreen(widget, null);
        }
    }

    @Test
    public void flaresWidgetDrawsTheXRayChartAndItsButtonRedrawsIt() throws Exception {
        int widget = home.createWidget(FlaresOnlineWidget.class, R.layout.current_fl_online_widget);
        // Passing null accepts the first chart bitmap of any content.
        Bitmap chart = awaitImage(widget, R.id.chart1, null);
        // the served peak is class C, whose threshold line is drawn Intermediate
        assertTrue(holds(chart, app.getColor(R.color.Intermediate)));

        // Replaces the one-day X-ray series with two points, so the redrawn chart differs from the
        // first one.
        StubServer.put("services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json",
                "[{\"time_tag\": \"{{m:-60:yyyy-MM-dd'T'HH:mm:ss'Z'}}\", \"flux\": 2e-5, \"energy\": \"0.1-0.8nm\"},"
                        + "{\"time_tag\": \"{{m:-30:yyyy-MM-dd'T'HH:mm:ss'Z'}}\", \"flux\": 3e-5, \"energy\": \"0.1-0.8nm\"}]");
        refresh(widget);
        // Waits for a bitmap that is not sameAs the first, which shows that the button caused a
        // new draw.
        awaitImage(widget, R.id.chart1, chart);
        // The flares widget opens the main screen on tab 1.
        tapOpensMainScreen(widget, 1);
    }

    /**
     * Returns the shared ChartBuilder for the application; the level colours below come from it.
     */
    private static com.zendeno.tesis.charts.ChartBuilder ChartBuilder() {
        return com.zendeno.tesis.charts.ChartBuilder.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void forecastWidgetsDrawTheirBarsInTheLevelColours() throws Exception {
        // The whole outlook file is replaced by one dated row.
        StubServer.put("services.swpc.noaa.gov/text/27-day-outlook.txt", ":Product: 27-day outlook\n{{d:1:yyyy MMM dd}}  150  5  7\n");
        int outlook = home.createWidget(Forecast27DGMLevelWidget.class, R.layout.current_fl_online_widget);
        int forecast = home.createWidget(Forecast3DGMLevelWidget.class, R.layout.current_fl_online_widget);
        // Indexed by level, as the checks below use it: level[k] is the colour looked for where a
        // bar at level k is drawn.
        int[] level = ChartBuilder().getColorsAsc();
        // 27-day: one bar at K 7; 3-day sample: K 1 to 5, none at 7
        assertTrue(holds(awaitImage(outlook, R.id.chart1, null), level[7]));
        Bitmap threeDay = awaitImage(forecast, R.id.chart1, null);
        assertTrue(holds(threeDay, level[5]));
        assertFalse(holds(threeDay, level[7]));

        // Changing the last figure of the row from 7 to 2 changes the bar's colour, which gives a
        // redraw to wait for.
        StubServer.put("services.swpc.noaa.gov/text/27-day-outlook.txt", ":Product: 27-day outlook\n{{d:1:yyyy MMM dd}}  150  5  2\n");
        // Captured before the click, so awaitImage waits for a bitmap that differs from this one.
        Bitmap before = image(outlook, R.id.chart1);
        refresh(outlook);
        assertTrue(holds(awaitImage(outlook, R.id.chart1, before), level[2]));
        // Both forecast widgets open the main screen on tab 3.
        tapOpensMainScreen(outlook, 3);
        tapOpensMainScreen(forecast, 3);
    }

    @Test
    public void imageWidgetsShowTheirServedImageAndReloadItOnRefresh() throws Exception {
        // Each row holds the provider class, its layout, the image file name under IMAGES and the
        // tab its tap must open.
        Object[][] widgets = {{CurrentMSWidget.class, R.layout.current_mswidget, "kp.png", 0},
                {FC3Widget.class, R.layout.fc3_widget, "fc3.png", 2}, {FCWidget.class, R.layout.fc_widget, "fc.png", 3}};
        for (Object[] kind : widgets) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) kind[0];
            // Red is served before the widget is placed, so its first update fetches the red
            // image.
            StubServer.put(IMAGES + kind[2], png(Color.RED));
            int widget = home.createWidget(provider, (int) kind[1]);
            Bitmap first = awaitImage(widget, R.id.appwidget_image, null);
            // (1,1) lies inside the 8×4 image; an exact red match shows that the served file
            // reached the view.
            assertEquals(Color.RED, first.getPixel(1, 1));

            // Serving blue and then refreshing must replace the red bitmap in the same view.
            StubServer.put(IMAGES + kind[2], png(Color.BLUE));
            refresh(widget);
            assertEquals(Color.BLUE, awaitImage(widget, R.id.appwidget_image, first).getPixel(1, 1));
            tapOpensMainScreen(widget, (int) kind[3]);
        }
    }

    @Test
    public void xRayInformerShowsItsCaptionAndTheInformerImage() throws Exception {
        // The informer image is served before placing, so both widgets fetch it on their first
        // update.
        StubServer.put(IMAGES + "informer.png", png(Color.GREEN));
        // two placed together: each one gets the image and its tap
        for (int widget : home.createWidgets(XRayInformerWidget.class, R.layout.xray_informer_widget, 2)) {
            // The caption is checked with no wait, so it has to be set before any load completes.
            assertEquals(app.getString(R.string.xray_index), ((TextView) home.getViewFor(widget).findViewById(R.id.appwidget_text)).getText().toString());
            assertEquals(Color.GREEN, awaitImage(widget, R.id.appwidget_image, null).getPixel(1, 1));
            tapOpensMainScreen(widget, null);
        }
    }

    @Test
    public void configurationSavesTheTitleForItsWidgetOrFinishesCancelledWithoutOne() {
        // Widget id 42 is passed as the extra; the result intent and the saved title below are
        // keyed by it.
        Intent intent = new Intent(app, CurrentGMLevelWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        ActivityController<CurrentGMLevelWidgetConfigureActivity> screen = Robolectric.buildActivity(CurrentGMLevelWidgetConfigureActivity.class, intent).setup();
        EditText title = screen.get().findViewById(R.id.appwidget_text);
        // Before any save, the field shows the default title from resources.
        assertEquals(app.getString(R.string.appwidget_text), title.getText().toString());
        title.setText("Kp now");
        screen.get().findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals(42, shadowOf(screen.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("Kp now", CurrentGMLevelWidgetConfigureActivity.loadTitlePref(app, 42));
        // After deletion, loading falls back to the default title resource.
        CurrentGMLevelWidgetConfigureActivity.deleteTitlePref(app, 42);
        assertEquals(app.getString(R.string.appwidget_text), CurrentGMLevelWidgetConfigureActivity.loadTitlePref(app, 42));

        // Without a widget id extra the activity must finish at once, cancelled and with no result
        // intent.
        CurrentGMLevelWidgetConfigureActivity bare = Robolectric.buildActivity(CurrentGMLevelWidgetConfigureActivity.class,
                new Intent(app, CurrentGMLevelWidgetConfigureActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());
        assertNull(shadowOf(bare).getResultIntent());
        assertNotNull(bare);
    }
}
