package com.zendeno.tesis;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.zendeno.tesis.data.GeophysicalAlertMessage;

/**
 * Home-screen widget showing the current K-index, with a text color and background chosen by
 * level.
 */
public class CurrentGMLevelWidget extends AppWidgetProvider implements CurrentGMLevelSync {

    /**
     * The widget a loader callback updates. updateAppWidget gives each widget's loader its own
     * instance holding that widget's ID and views.
     */
    private int appWidgetId;
    private RemoteViews views;
    private AppWidgetManager appWidgetManager;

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
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            CurrentGMLevelWidgetConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        CurrentGMLevelWidget widget = new CurrentGMLevelWidget();
        widget.appWidgetId = appWidgetId;
        widget.appWidgetManager = appWidgetManager;
        // Construct the RemoteViews object
        RemoteViews views = widget.views = new RemoteViews(context.getPackageName(), R.layout.current_gmlevel_widget);
        // The loader runs asynchronously. The push at the end of this method shows the layout
        // before the K-index arrives, and onPostExecute pushes the views again.
        CurrentGMLevelLoader currentGMLevelLoader = new CurrentGMLevelLoader(widget);
        currentGMLevelLoader.execute();
        // Create an intent to launch the main activity
        Intent intent = new Intent(context, TabbedMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // On click intent
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    @Override
    public void onPostExecute(GeophysicalAlertMessage geoAlertMessage) {
        int drawable;
        int textColor;
        String kIndex = geoAlertMessage.getkIndex();
        try {
            // The K-index must be a whole number; text such as "3.33" or "" goes to the catch
            // branch. For the comparisons below, 0-2 falls in the first band, 3-4 in the second,
            // 5-7 in the third, 8 in the fourth, and 9 or more in the fifth.
            long level = Long.parseLong(kIndex);
            if(level < 2.5) {
                drawable = R.drawable.w_cgml_1;
                textColor = Color.parseColor("#0b600b");
                views.setTextColor(R.id.appwidget_text, textColor);
            } else if(level < 5) {
                drawable = R.drawable.w_cgml_2;
                textColor = Color.parseColor("#747416");
                views.setTextColor(R.id.appwidget_text, textColor);
            } else if(level < 7.5) {
                drawable = R.drawable.w_cgml_3;
                textColor = Color.parseColor("#b43c0d");
                views.setTextColor(R.id.appwidget_text, textColor);
            } else if(level < 9) {
                drawable = R.drawable.w_cgml_4;
                textColor = Color.parseColor("#780c0c");
                views.setTextColor(R.id.appwidget_text, textColor);
            } else {
                drawable =  R.drawable.w_cgml_5;
                textColor = Color.parseColor("#691269");
                views.setTextColor(R.id.appwidget_text, textColor);
            }
        } catch (NumberFormatException ex) {
            // An unparseable value shows a placeholder symbol on the neutral background.
            kIndex = "\u21AE";
            drawable = R.drawable.w_cgml_0;
            textColor = Color.parseColor("#0b600b");
            views.setTextColor(R.id.appwidget_text, textColor);
        }

        // RemoteViews cannot carry a Drawable, so the named setter is invoked on the view with the
        // resource ID.
        views.setInt(R.id.appwidget_text, "setBackgroundResource", drawable);
        views.setTextViewText(R.id.appwidget_text, kIndex);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
