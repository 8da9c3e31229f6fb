/*
 * Keeps every placed instance of this widget showing a downloaded image, with a sync button and a
 * tappable body. The sync button sends a refresh broadcast back to this provider, and the body
 * opens the tabbed main activity. Refresh taps, update broadcasts and ringer-mode changes all go
 * through updateWidgetState. It builds fresh RemoteViews for each instance and starts an
 * asynchronous image download, then pushes the views at once. The download's callback pushes the
 * same views a second time, with the image set when one arrived.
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
import android.widget.RemoteViews;

public class FC3Widget extends AppWidgetProvider {

    /**
     * Action set on the sync button's broadcast intent and matched in onReceive to trigger a
     * rebuild.
     */
    public static final String ACTION_WIDGET_REFRESH = "FC3WidgetRefresh";

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Passes an empty action name, so buildUpdate's deletion check fails and every instance
        // starts a download.
        updateWidgetState(context, "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String name = intent.getAction();
        Log.i(getClass().getSimpleName(), name);

        switch (name) {

            case ACTION_WIDGET_REFRESH:
            // Sync taps, update broadcasts and ringer-mode changes are all handled alike: every
            // instance of this provider is rebuilt, whatever widget ids the intent carries.
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            case AudioManager.RINGER_MODE_CHANGED_ACTION:

                updateWidgetState(context, name);
                break;

            case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                // option changes leave the widget as it is
                break;

            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                final Bundle extras = intent.getExtras();
                // An intent without the id extra yields INVALID_APPWIDGET_ID, so onDeleted is then
                // not called.
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(context, new int[]{appWidgetId});
                }
                break;
            default:
                // Other actions, such as enable and disable, go to the base class, which
                // dispatches them to the callbacks below.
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

    /**
     * Looks up every id bound to this provider class; with no instance placed the loop body never
     * runs. Each instance gets its own RemoteViews and its own download.
     */
    static void updateWidgetState(Context context, String name) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidgetName = new ComponentName(context, FC3Widget.class);
        int widgetsId[] = manager.getAppWidgetIds(thisWidgetName);
        for (int widgetId : widgetsId) {
            RemoteViews remoteViews = buildUpdate(context, name, widgetId);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    private static RemoteViews buildUpdate(Context context, String name, int widgetId) {

        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.fc3_widget);

        Intent clickIntent = new Intent(context, FC3Widget.class);
        clickIntent.setAction(FC3Widget.ACTION_WIDGET_REFRESH);
        rm.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        // Request code 0 does not clash with other widgets, because the explicit component and the
        // action already set this broadcast intent apart.
        rm.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent(context, TabbedMainActivity.class);
        // Passes 2 under "tab_index". The sibling widgets pass 3 and 1. The request code is the
        // tab, so widgets opening other tabs do not share one PendingIntent and its extras.
        clickIntent.putExtra("tab_index", 2);
        rm.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(context, 2, clickIntent, 0));

        // Only a deletion action skips the download; any other name, including the empty string
        // from onUpdate, starts one whose callback pushes these views again.
        if (!name.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
            loadImage(context, widgetId, rm);

        return rm;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, as when the device is offline, gives false rather than an
        // exception.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void loadImage(final Context context, final int appWidgetId, final RemoteViews views) {

        ImageLoader loader = new ImageLoader(new PostAsync() {
            @Override
            public void onPostExecute(Bitmap bitmap, String url) {
                // When the download fails the image view is left as it was, but the views are
                // still pushed, so the button and tap targets stay wired.
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.appwidget_image, bitmap);
                }
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            }
        }, Links.UPLOAD_TEST_FILES_FC3_PNG);

        // Uses the shared thread pool rather than AsyncTask's default serial executor, so
        // downloads for several instances do not wait on one another.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Waits 30 seconds (1000 * 30 ms), then loads the image if a network is up; otherwise it
     * reschedules itself, so it keeps polling until a connection appears. new Handler() binds to
     * the calling thread's Looper, so the caller needs one.
     */
    private static void runNetworkCheker(final Context context, final int appWidgetId, final RemoteViews views) {
        Log.i(FC3Widget.class.getSimpleName(), "NetworkCheker: start");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FC3Widget.isNetworkAvailable(context)) {
                    Log.i(FC3Widget.class.getSimpleName(), "NetworkCheker: available");
                    FC3Widget.loadImage(context, appWidgetId, views);
                } else {
                    Log.i(FC3Widget.class.getSimpleName(), "NetworkCheker: unavailable");
                    FC3Widget.runNetworkCheker(context, appWidgetId, views);
                }
            }
        }, 1000 * 30);

    }
}
