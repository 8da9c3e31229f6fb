package com.zendeno.tesis;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class XRayInformerWidget extends AppWidgetProvider implements PostAsync {


    /**
     * The widget an image load updates. updateAppWidget gives each widget's load its own instance
     * holding that id's views.
     */
    private RemoteViews views;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;

    /**
     * Pushes the caption right away, then loads the informer image and pushes the views again when
     * it arrives.
     */
    void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        String widgetText = context.getString(R.string.xray_index);
        XRayInformerWidget widget = new XRayInformerWidget();
        // Construct the RemoteViews object
        RemoteViews views = widget.views = new RemoteViews(context.getPackageName(), R.layout.xray_informer_widget);
        views.setTextViewText(R.id.appwidget_text, widgetText);

        widget.appWidgetManager = appWidgetManager;
        widget.appWidgetId = appWidgetId;

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // The click intent is set after the first push, so the host receives it only with the
        // update in onPostExecute.
        Intent intent = new Intent(context, TabbedMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);

        ImageLoader il = new ImageLoader(widget, LauncherActivity.UPLOAD_TEST_FILES_INFORMER_PNG);
        il.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created

    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled

    }


    @Override
    public void onPostExecute(Bitmap bitmap, String imageName) {



        // The stored views already hold the caption and click intent, so this update carries them
        // along with the image.
        views.setImageViewBitmap(R.id.appwidget_image,bitmap);

        appWidgetManager.updateAppWidget(appWidgetId, views);

    }
}
