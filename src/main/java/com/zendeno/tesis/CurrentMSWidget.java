/*
 * Home-screen widget that shows an image downloaded from Links.UPLOAD_TEST_FILES_KP_PNG, with a
 * sync button and a tap target that opens TabbedMainActivity. onUpdate and onReceive route update
 * broadcasts, ringer-mode changes and the widget's own refresh action to updateWidgetState.
 * updateWidgetState rebuilds RemoteViews for every placed instance and pushes them at once.
 * buildUpdate also starts an ImageLoader whose callback sets the bitmap on that same RemoteViews
 * object and pushes it again, so each refresh produces two updates per widget.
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

public class CurrentMSWidget extends AppWidgetProvider {

    /**
     * Action of the broadcast sent by the sync button; onReceive handles it the same way as a
     * system update request.
     */
    public static final String ACTION_WIDGET_REFRESH = "CurrentMSWidgetRefresh";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Passes an empty action rather than the deleted action, so buildUpdate still starts the
        // image download.
        updateWidgetState(context, "");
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

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(getClass().getSimpleName(), action);
        // Update broadcasts are handled here instead of in AppWidgetProvider's own dispatch, so
        // they go straight to updateWidgetState and onUpdate is not called for them.
        switch (action) {
            case AudioManager.RINGER_MODE_CHANGED_ACTION:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            case CurrentMSWidget.ACTION_WIDGET_REFRESH:
                // Refreshes every instance of this widget, not only the one whose button was
                // tapped, since the refresh intent carries no widget ID.
                updateWidgetState(context, intent.getAction());
                break;
            case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                // option changes are ignored
                break;
            // Forwards a valid ID to onDeleted as a one-element array; an invalid or missing ID is
            // ignored.
            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                Bundle extras = intent.getExtras();
                int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    onDeleted(context, new int[]{widgetId});
                }
                break;
            default:
                // Other actions, such as enable and disable, fall through to AppWidgetProvider,
                // which calls the matching onEnabled or onDisabled.
                super.onReceive(context, intent);
        }
    }

    static void updateWidgetState(Context context, String action) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, CurrentMSWidget.class);
        // IDs of all placed instances of this provider; when none are placed, the loop does
        // nothing.
        int[] widgetIds = widgetManager.getAppWidgetIds(widget);
        for (int widgetId : widgetIds) {
            RemoteViews update = buildUpdate(context, action, widgetId);
            // Push update for this widget to the home screen
            widgetManager.updateAppWidget(widgetId, update);
        }
    }

    private static RemoteViews buildUpdate(Context context, String action, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.current_mswidget);
        // manual refresh
        Intent intent = new Intent(context, CurrentMSWidget.class);
        intent.setAction(CurrentMSWidget.ACTION_WIDGET_REFRESH);
        views.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        // The refresh PendingIntent uses request code 0 and is the same for every instance, which
        // fits because a refresh acts on all of them.
        views.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, intent, 0));
        // Create an intent to launch the main activity on the first tab
        Intent tabIntent = new Intent(context, TabbedMainActivity.class);
        tabIntent.putExtra("tab_index", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, tabIntent, 0);

        // On click intent
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        // The deleted action skips the download, so no image update is pushed for a widget being
        // removed; every other action, including the empty string, loads the image.
        if (!action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // load image
            loadImage(context, widgetId, views);
        }
        // These views are pushed right away by updateWidgetState and are also held by the loader
        // callback, which changes them and pushes them again when the image arrives.
        return views;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static void loadImage(final Context context, final int widgetId, final RemoteViews views) {
        ImageLoader imageLoader = new ImageLoader(new PostAsync() {
            @Override
            public void onPostExecute(Bitmap result, String imageName) {
                // A null bitmap leaves the layout's image unchanged, but the views are still
                // pushed so the rest of the layout is applied.
                if (result != null) {
                    views.setImageViewBitmap(R.id.appwidget_image, result);
                }
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // Push update for this widget to the home screen
                widgetManager.updateAppWidget(widgetId, views);
            }
        }, Links.UPLOAD_TEST_FILES_KP_PNG);
        // The thread pool executor lets the downloads for several widgets run in parallel, instead
        // of one after another on AsyncTask's default serial executor.
        imageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void runNetworkCheker(final Context context, final int appWidgetId, final RemoteViews views) {
        Log.i(CurrentMSWidget.class.getSimpleName(), "NetworkCheker: start");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable(context)) {
                    Log.i(CurrentMSWidget.class.getSimpleName(), "NetworkCheker: available");
                    loadImage(context, appWidgetId, views);
                } else {
                    Log.i(CurrentMSWidget.class.getSimpleName(), "NetworkCheker: unavailable");
                    runNetworkCheker(context, appWidgetId, views);
                }
            }
        }, 1000 * 30);
    }
}
