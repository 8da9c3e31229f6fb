/*
 * Draws the 3-day geomagnetic forecast as a single bar chart and puts it into every placed
 * instance of this home-screen widget. onReceive sends refresh, system update and ringer-mode
 * broadcasts to updateWidgetState. That method builds views for each instance, wires the sync
 * button and the activity launch, and pushes the views before any data exists. A background
 * download then calls back with the forecast, whose three daily series are joined, drawn offscreen
 * and pushed to the same instance a second time. No state survives between calls; each refresh
 * starts from the manager's current id list.
 */
package com.zendeno.tesis;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.SWPCData;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Shows a 3-Day Forecast of Geomagnetic Levels graph.
 *
 */
public class Forecast3DGMLevelWidget extends AppWidgetProvider {

    /**
     * Action set on the sync button's broadcast intent; onReceive matches it to refresh every
     * instance.
     */
    public static final String ACTION_WIDGET_REFRESH = "Forecast3DGMLevelWidgetRefresh";

    public Forecast3DGMLevelWidget() {
        super();
    }

    /**
     * The empty action is never the deletion action, so a chart load always follows. The passed
     * ids are ignored because updateWidgetState fetches all ids itself.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Refresh all widget instances
        updateWidgetState(context, "");
    }

    /**
     * Refresh, system update and ringer-mode change each rebuild all instances. Options changes
     * are ignored, a deletion with a valid id goes to onDeleted, and the base class handles
     * everything else.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        final String action = intent.getAction();
        Log.i(getClass().getSimpleName(), action);

        switch (action) {
            case ACTION_WIDGET_REFRESH:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            case AudioManager.RINGER_MODE_CHANGED_ACTION:
                updateWidgetState(ctx, action);
                break;
            case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                // Options changes are ignored.
                break;
            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                Bundle extras = intent.getExtras();
                // A missing id extra falls back to INVALID_APPWIDGET_ID, and the check below then
                // skips onDeleted.
                int appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(ctx, new int[]{
                            appWidgetId
                    });
                }
                break;
            default:
                super.onReceive(ctx, intent);
                break;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Each placed instance gets its own RemoteViews and its own download. With none placed,
     * nothing is fetched.
     */
    static void updateWidgetState(Context ctx, String action) {
        AppWidgetManager globalWidgetManager = AppWidgetManager.getInstance(ctx);
        int[] widgets = globalWidgetManager.getAppWidgetIds(new ComponentName(ctx, Forecast3DGMLevelWidget.class));
        for (int widget : widgets) {
            RemoteViews updateViews = buildUpdate(ctx, action, widget);
            globalWidgetManager.updateAppWidget(widget, updateViews);
        }
    }

    /**
     * Uses the same layout and view ids as the 27-day widget, so both providers fill the chart1
     * image view.
     */
    private static RemoteViews buildUpdate(Context context, String action, int widget) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.current_fl_online_widget);

        Intent intentUpdate = new Intent(context, Forecast3DGMLevelWidget.class);
        intentUpdate.setAction(ACTION_WIDGET_REFRESH);

        views.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        // The sync broadcast comes back to this provider as ACTION_WIDGET_REFRESH and refreshes
        // all instances, not only the one that was tapped.
        views.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, intentUpdate, 0));

        // Open the main activity on the forecast tab on click
        Intent tabbedMainIntent = new Intent(context, TabbedMainActivity.class);
        // The activity receives tab_index 3 through a PendingIntent with request code 3.
        tabbedMainIntent.putExtra("tab_index", 3);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, tabbedMainIntent, 0);
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);

        if (!action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // No need to regenerate this everytime if we are deleting.
            loadImage(context, widget, views);
        }

        return views;
    }

    /**
     * Only a non-null, connected active network counts as available.
     */
    private static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The download runs on the shared thread pool, and this callback runs afterwards. A null
     * result leaves the instance showing its previous content.
     */
    private static void loadImage(final Context context, final int widgetId, final RemoteViews views) {
        GeomagneticDataLoader geomagneticDataLoader = new GeomagneticDataLoader(new GeomagneticDataSync() {
            @Override
            public void onPostExecute(SWPCData data) {
                if (data != null) {
                    // The cast relies on the loader returning a Forecast3DGMMessage for the 3-day
                    // link.
                    Forecast3DGMMessage forecast3DGMMessage = (Forecast3DGMMessage) data;

                    // Join all series.
                    int[] series = Transformer.concatenate(
                            forecast3DGMMessage.getTodayPredictions(),
                            forecast3DGMMessage.getTomorrowPredictions(),
                            forecast3DGMMessage.getTheDayAfterTomorrowPrediction()
                    );

                    // The series passed in holds today's, tomorrow's and the day after's
                    // predictions, given to concatenate in that order. The chart therefore reads
                    // left to right through the three days.
                    BarChart fcCharts = ChartsFactory.createBarChart(context,
                            context.getResources().getString(R.string.fc3),
                            series);

                    fcCharts.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    );

                    // The size is based on the shorter screen side and keeps a 1.6 aspect ratio.
                    // For example, 1440x3040 gives a width of 1440 and a height of 900, and the
                    // result is the same in landscape.
                    int width_dim = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;
                    if (width_dim > height) {
                        width_dim = height;
                    }
                    int height_dim = (int) (width_dim / 1.6);
                    fcCharts.measure(width_dim, height_dim);
                    // The chart is never attached to a window, so this measure and layout alone
                    // give it the size that getChartBitmap draws at.
                    fcCharts.layout(0, 0, width_dim, height_dim);

                    fcCharts.setBackgroundResource(R.drawable.aurora_background);

                    // The bitmap includes the background set above, because the chart draws its
                    // background before its bars.
                    final Bitmap chart1Bitmap = fcCharts.getChartBitmap();

                    views.setImageViewBitmap(R.id.chart1, chart1Bitmap);

                    // Tell the AppWidgetManager to perform an update on the current app widget
                    AppWidgetManager globalWidgetManager = AppWidgetManager.getInstance(context);
                    // Pushes the same views object again, now with the bitmap, keeping the click
                    // intents set in buildUpdate.
                    globalWidgetManager.updateAppWidget(widgetId, views);
                }
            }
        });
        //noinspection unchecked
        geomagneticDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                Links.THREE_DAY_GEOMAG_FORECAST_TXT);
    }

    /**
     * Every 30 seconds it checks the network on a Handler bound to the calling thread's looper. It
     * reschedules itself without limit until a connection exists, then loads the chart once.
     */
    private static void runNetworkCheker(final Context context, final int widgetId, final RemoteViews views) {
        Log.i(Forecast3DGMLevelWidget.class.getSimpleName(), "NetworkCheker: start");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable(context)) {
                    Log.i(Forecast3DGMLevelWidget.class.getSimpleName(), "NetworkCheker: available");
                    loadImage(context, widgetId, views);
                } else {
                    Log.i(Forecast3DGMLevelWidget.class.getSimpleName(), "NetworkCheker: unavailable");
                    runNetworkCheker(context, widgetId, views);
                }
            }
        }, 30 * 1000); // 30 second delay
    }

}
