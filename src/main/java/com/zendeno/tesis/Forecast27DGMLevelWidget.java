/*
 * Draws the 27-day geomagnetic outlook as a bar chart and puts it into every placed instance of
 * this home-screen widget. Broadcasts arrive at onReceive, and refresh-type actions go to
 * updateWidgetState. That method builds a RemoteViews for each instance, points the sync button
 * back at this provider and the body at the main activity, pushes those views, and then starts an
 * asynchronous download. When the data arrives, the download callback draws the chart offscreen,
 * sets the bitmap on the same RemoteViews object and pushes it again. So each instance is updated
 * twice, and no state is kept between calls.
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

import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.SWPCData;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Shows a 27-Day Outlook of Geomagnetic Levels graph.
 */

public class Forecast27DGMLevelWidget extends AppWidgetProvider {

    /**
     * Action set on the sync button's broadcast intent; onReceive handles it the same way as a
     * system update.
     */
    public static final String ACTION_WIDGET_REFRESH = "Forecast27DGMLevelWidgetRefresh";

    public Forecast27DGMLevelWidget() {
        super();
    }

    /**
     * The empty action never equals the deletion action, so buildUpdate always starts a chart
     * load. The given ids are ignored because updateWidgetState asks the manager for the full id
     * list itself.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Refresh all widget instances
        updateWidgetState(context, "");
    }

    /**
     * Refresh, system update and ringer-mode change all rebuild every instance, options changes are
     * dropped, a deletion forwards one id to onDeleted, and anything else goes to the base class.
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
                // A deletion broadcast without the id extra yields INVALID_APPWIDGET_ID and is
                // dropped instead of reaching onDeleted.
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(ctx, new int[]{appWidgetId});
                }
                break;
            default:
                // Other provider broadcasts, such as enable and disable, reach onEnabled or
                // onDisabled through the base class's own dispatch.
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
     * With no placed instances the loop body never runs, so no download starts. With several
     * instances, each gets its own RemoteViews and its own download.
     */
    static void updateWidgetState(Context ctx, String action) {
        AppWidgetManager globalWidgetManager = AppWidgetManager.getInstance(ctx);
        int[] widgets = globalWidgetManager.getAppWidgetIds(new ComponentName(ctx, Forecast27DGMLevelWidget.class));
        for (int widget : widgets) {
            RemoteViews updateViews = buildUpdate(ctx, action, widget);
            globalWidgetManager.updateAppWidget(widget, updateViews);
        }
    }

    private static RemoteViews buildUpdate(Context context, String action, int widget) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.current_fl_online_widget);

        Intent intentUpdate = new Intent(context, Forecast27DGMLevelWidget.class);
        intentUpdate.setAction(ACTION_WIDGET_REFRESH);

        views.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        // Tapping sync broadcasts ACTION_WIDGET_REFRESH to this provider, which ends in
        // updateWidgetState. So every instance reloads, not only the one that was tapped.
        views.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, intentUpdate, 0));

        // Open the main activity on the forecast tab on click
        Intent tabbedMainIntent = new Intent(context, TabbedMainActivity.class);
        // The activity receives tab_index 3, and the PendingIntent uses request code 3. Every
        // instance gets the same intent.
        tabbedMainIntent.putExtra("tab_index", 3);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, tabbedMainIntent, 0);
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);

        if (!action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // No need to regenerate this every time if we are deleting.
            loadImage(context, widget, views);
        }

        return views;
    }

    /**
     * True only when an active network exists and reports itself connected. A null active network
     * counts as offline.
     */
    private static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the download on the shared thread pool so several widgets can load at once. The
     * callback runs later on the main thread. A null result leaves the widget showing whatever it
     * had before.
     */
    private static void loadImage(final Context context, final int widgetId, final RemoteViews views) {
        GeomagneticDataLoader geomagneticDataLoader = new GeomagneticDataLoader(new GeomagneticDataSync() {
            @Override
            public void onPostExecute(SWPCData data) {
                if (data != null) {
                    // The cast relies on the loader returning a Forecast27DGMMessage for the
                    // 27-day link.
                    Forecast27DGMMessage forecast27DGMMessage = (Forecast27DGMMessage) data;

                    BarChart fcCharts = ChartsFactory.create27FCBarChart(context,
                            context.getResources().getString(R.string.fc),
                            forecast27DGMMessage);

                    fcCharts.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    );

                    // The size comes from the shorter screen side. For example, a 1080x2340 screen
                    // in either orientation gives a width of 1080 and a height of 1080 / 1.6 =
                    // 675, so the bitmap does not change on rotation.
                    int width_dim = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;
                    if (width_dim > height) {
                        width_dim = height;
                    }
                    int height_dim = (int) (width_dim / 1.6);
                    // The chart is never attached to a window, so it gets a size only from this
                    // measure and layout. Without them, getChartBitmap would have nothing sized to
                    // draw.
                    fcCharts.measure(width_dim, height_dim);
                    fcCharts.layout(0, 0, width_dim, height_dim);

                    fcCharts.setBackgroundResource(R.drawable.aurora_background);

                    // Renders the laid-out chart, together with the background set just above,
                    // into a new bitmap.
                    final Bitmap chart1Bitmap = fcCharts.getChartBitmap();

                    views.setImageViewBitmap(R.id.chart1, chart1Bitmap);

                    // Tell the AppWidgetManager to perform an update on the current app widget
                    AppWidgetManager globalWidgetManager = AppWidgetManager.getInstance(context);
                    // Pushes the same views object built in buildUpdate, so the button and click
                    // intents stay in place alongside the new bitmap.
                    globalWidgetManager.updateAppWidget(widgetId, views);
                }
            }
        });
        //noinspection unchecked
        geomagneticDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT);
    }

    /**
     * Every 30 seconds it checks the network on a Handler bound to the calling thread's looper.
     * While offline it schedules itself again with no limit, and it loads the chart once when a
     * connection appears.
     */
    private static void runNetworkCheker(final Context context, final int widgetId, final RemoteViews views) {
        Log.i(Forecast27DGMLevelWidget.class.getSimpleName(), "NetworkCheker: start");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable(context)) {
                    Log.i(Forecast27DGMLevelWidget.class.getSimpleName(), "NetworkCheker: available");
                    loadImage(context, widgetId, views);
                } else {
                    Log.i(Forecast27DGMLevelWidget.class.getSimpleName(), "NetworkCheker: unavailable");
                    runNetworkCheker(context, widgetId, views);
                }
            }
        }, 30 * 1000); // 30 second delay
    }

}
