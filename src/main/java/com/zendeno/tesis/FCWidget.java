/*
 * Drives every placed instance of a widget that shows one downloaded image, with a sync button and
 * a body tap that opens the tabbed main activity. The sync button's refresh broadcast, update
 * broadcasts and ringer-mode changes all lead to updateWidgetState. It rebuilds each instance's
 * RemoteViews and starts that instance's image download before pushing the views. When the
 * download finishes, its callback pushes the same views once more.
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

public class FCWidget extends AppWidgetProvider {

    /**
     * Refresh action that the sync button broadcasts to this provider; onReceive matches it
     * alongside the system update action.
     */
    public static final String ACTION_WIDGET_REFRESH = "ActionReceiverRefresh";

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The empty name is not the deletion action, so each rebuilt instance starts an image
        // load.
        updateWidgetState(context, "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String name = intent.getAction();
        Log.i(getClass().getSimpleName(), name);

        switch (name) {

            case ACTION_WIDGET_REFRESH:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            // Ringer-mode changes cause the same full rebuild as a refresh tap.
            case AudioManager.RINGER_MODE_CHANGED_ACTION:

                updateWidgetState(context, name);
                break;

            case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                // option changes leave the widget as it is
                break;

            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                final Bundle extras = intent.getExtras();
                // The deleted id comes from the extras; if the extra is absent the invalid id is
                // returned and nothing is forwarded.
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(context, new int[]{appWidgetId});
                }
                break;
            default:
                // Enable, disable and other actions fall through to AppWidgetProvider's own
                // dispatch.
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
        ComponentName thisWidgetName = new ComponentName(context, FCWidget.class);
        // Zero ids means no instance is placed and nothing is built or pushed.
        int widgetsId[] = manager.getAppWidgetIds(thisWidgetName);
        for (int widgetId : widgetsId) {
            RemoteViews remoteViews = buildUpdate(context, name, widgetId);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    private static RemoteViews buildUpdate(Context context, String name, int widgetId) {

        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.fc_widget);

        Intent clickIntent = new Intent(context, FCWidget.class);
        clickIntent.setAction(FCWidget.ACTION_WIDGET_REFRESH);
        rm.setImageViewResource(R.id.appwidget_button, android.R.drawable.ic_popup_sync);
        // The intent names this provider and its refresh action, which keeps this PendingIntent
        // apart from other widgets' ones despite the shared request code 0.
        rm.setOnClickPendingIntent(R.id.appwidget_button, PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent(context, TabbedMainActivity.class);
        clickIntent.putExtra("tab_index", 3);
        // Request code 3 keeps this activity PendingIntent, with its tab extra, apart from the
        // ones built for other tabs.
        rm.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(context, 3, clickIntent, 0));

       // Skipped only for the deletion action; the callback of a started load pushes rm again.
       if (!name.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
            loadImage(context, widgetId, rm);

        return rm;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void loadImage(final Context context, final int appWidgetId, final RemoteViews views) {

        ImageLoader loader = new ImageLoader(new PostAsync() {
            @Override
            public void onPostExecute(Bitmap bitmap, String url) {
                // A null bitmap leaves the image view as it was, yet the views are pushed again.
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.appwidget_image, bitmap);
                }
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            }
        }, Links.UPLOAD_TEST_FILES_FC_PNG);

        // The thread pool lets several instances download at the same time instead of one after
        // another.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Retries every 30 seconds until a network is available, then loads once. It recurses by
     * rescheduling, not on the stack, and the Handler is tied to the Looper of the thread that
     * calls it.
     */
    private static void runNetworkCheker(final Context context, final int appWidgetId, final RemoteViews views) {
        Log.i(FCWidget.class.getSimpleName(), "NetworkCheker: start");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FCWidget.isNetworkAvailable(context)) {
                    Log.i(FCWidget.class.getSimpleName(), "NetworkCheker: available");
                    FCWidget.loadImage(context, appWidgetId, views);
                } else {
                    Log.i(FCWidget.class.getSimpleName(), "NetworkCheker: unavailable");
                    FCWidget.runNetworkCheker(context, appWidgetId, views);
                }
            }
        }, 1000 * 30);

    }
}
