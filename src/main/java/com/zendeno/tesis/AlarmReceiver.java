package com.zendeno.tesis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zendeno.tesis.data.GeophysicalAlertMessage;

/**
 * Fired by the repeating alarm that the main screens schedule. It reads the current K-index as the
 * title of the main screen does and notifies the user while a geomagnetic storm (K-index 5 or
 * more) is under way.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "gm_storms";
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        new CurrentGMLevelLoader(new CurrentGMLevelSync() {
            @Override
            public void onPostExecute(GeophysicalAlertMessage message) {
                try {
                    int kIndex = Integer.parseInt(message.getkIndex());
                    if (kIndex >= 5) {
                        notifyStorm(appContext, kIndex);
                    }
                } catch (NumberFormatException e) {
                    Log.e(AlarmReceiver.class.getSimpleName(), e.getLocalizedMessage(), e);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void notifyStorm(Context context, int kIndex) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Levels as the main screen colours its title: 5 Minor, 6 Moderate, 7 Strong, 8 Severe,
        // 9 Extreme.
        String level = context.getResources().getStringArray(R.array.storm_levels)[Math.min(kIndex, 9) - 5];
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text, kIndex, level))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
