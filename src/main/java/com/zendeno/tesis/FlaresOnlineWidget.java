/*
 * Renders live X-ray flux data as a line chart bitmap inside every placed instance of this widget.
 * updateWidgetState builds RemoteViews for each instance, with a sync button wired to this
 * provider's refresh action and a body tap that opens the main activity on tab 1. It then starts
 * an asynchronous download of the flux text and pushes the views. When data arrives, the callback
 * draws a chart off-screen at a size taken from the screen, copies it to a bitmap and pushes the
 * views again. Update broadcasts and ringer-mode changes trigger the same rebuild as the button.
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
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.XRayData;
import com.github.mikephil.charting.charts.LineChart;

public class FlaresOnlineWidget extends AppWidgetProvider {

    /**
     * Action the sync button broadcasts; onReceive treats it the same as a system update.
     */
    public static final String ACTION_WIDGET_REFRESH = "FlaresOnlineWidgetRefresh";

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty action name never equals the deletion action, so buildUpdate always starts a
        // chart load from here.
        updateWidgetState(context, "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String name = intent.getAction();
        Log.i(getClass().getSimpleName(), name);

        switch (name) {

            case ACTION_WIDGET_REFRESH:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            // All three actions rebuild every instance, not just the ids named in the intent.
            case AudioManager.RINGER_MODE_CHANGED_ACTION:

                updateWidgetState(context, name);
                break;

            case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                // option changes leave the widget as it is
                break;

            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                final Bundle extras = intent.getExtras();
                // Missing id extra gives INVALID_APPWIDGET_ID, and onDeleted is skipped.
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(context, new int[]{appWidgetId});
                }
                break;
            default:
                super.onReceive(context, intent);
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

    static void updateWidgetState(Context context, String name) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidgetName = new ComponentName(context, FlaresOnlineWidget.class);
        // Each placed id gets its own views and its own data download; with none placed nothing
        // happens.
        int widgetsId[] = manager.getAppWidgetIds(thisWidgetName);
        for (int widgetId : widgetsId) {
            RemoteViews remoteViews = buildUpdate(context, name, widgetId);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    private static RemoteViews buildUpdate(Context context, String name, int widgetId) {

        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.current_fl_online_widget);

        Intent clickIntent = new Intent(context, FlaresOnlineWidget.class);
        clickIntent.setAction(FlaresOnlineWidget.ACTION_WIDGET_REFRESH);
        rm.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        rm.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent(context, TabbedMainActivity.class);
        clickIntent.putExtra("tab_index", 1);
        // Request code 1 keeps this PendingIntent, whose extra selects tab 1, apart from the
        // PendingIntents other widgets build for tabs 2 and 3.
        rm.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(context, 1, clickIntent, 0));

        // The views are pushed by the caller right after this, so the chart appears only once the
        // load's callback pushes them a second time.
        if (!name.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
            loadImage(context, widgetId, rm);

        return rm;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void loadImage(final Context context, final int appWidgetId,
                                  final RemoteViews views) {

        // Fetches the flux text in the background and hands the parsed result to the callback
        // below.
        GeomagneticDataLoader loader = new GeomagneticDataLoader(
                new GeomagneticDataSync() {
                    @Override
                    public void onPostExecute(SWPCData swpcData) {
                        // On a null result nothing is pushed, and the widget keeps the views
                        // pushed without a chart.
                        if (swpcData != null) {
                            // The result is cast to XRayData, so the loader must produce that type
                            // for this URL.
                            LineChart chart = ChartsFactory.
                                    createXRayLineChart(context, context.getResources().
                                            getString(R.string.flares_online), (XRayData) swpcData);

                            chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            int width = context.getResources().getDisplayMetrics().widthPixels;
                            int height = context.getResources().getDisplayMetrics().heightPixels;
                            // The chart is sized from the shorter screen side. Example: on a 1080
                            // x 1920 display the width is 1080 and the height is (int)(1080 / 1.6)
                            // = 675.
                            width = width > height ? height : width;
                            height = (int) (width / 1.6);
                            // Passing raw pixel counts as measure specs gives them mode bits of 0,
                            // which is UNSPECIFIED, with the pixel value as the size.
                            chart.measure(width, height);
                            // The chart is never attached to a window, so layout sets its bounds
                            // explicitly before it is drawn into a bitmap.
                            chart.layout(0, 0, width, height);
                            chart.setBackgroundResource(R.drawable.aurora_background);

                            // Takes the chart as drawn, background included, as the bitmap that
                            // goes into the RemoteViews.
                            Bitmap bitmap = chart.getChartBitmap();

                            views.setImageViewBitmap(R.id.chart1, bitmap);
                            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
                        }
                    }
                });
        // Runs on the shared pool so several instances can fetch at once; the URL goes in as the
        // task parameter.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT);
    }

    /**
     * Every 30 seconds it checks connectivity and loads the chart once a network is up, otherwise
     * rescheduling itself. The Handler posts to the calling thread's Looper, which must exist.
     */
    private static void runNetworkCheker(final Context context,
                                         final int appWidgetId,
                                         final RemoteViews views) {
        Log.i(FlaresOnlineWidget.class.getSimpleName(), "NetworkCheker: start");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FlaresOnlineWidget.isNetworkAvailable(context)) {
                    Log.i(FlaresOnlineWidget.class.getSimpleName(), "NetworkCheker: available");
                    FlaresOnlineWidget.loadImage(context, appWidgetId, views);
                } else {
                    Log.i(FlaresOnlineWidget.class.getSimpleName(), "NetworkCheker: unavailable");
                    FlaresOnlineWidget.runNetworkCheker(context, appWidgetId, views);
                }
            }
        }, 1000 * 30);

    }
}
