/*
 * Drives the settings screen reached from the main menu and checks how it controls the storm
 * alarm. Turning notifications on schedules one repeating alarm at the chosen period. Firing that
 * alarm loads the K-index from StubServer and posts a notification, and turning notifications off
 * removes the alarm. Each test first serves the sample data, then replaces the K-index entry with
 * a fixed level through MainScreenTest's helpers. The two shadow helpers look up their system
 * service on every call, so each assertion reads the current alarm and notification state.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StubServer;

/** Settings opened from the main screen, and the storm alarm they schedule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndStormAlarmTest {
    /**
     * Application context; it supplies the system services and is the target of the broadcast in
     * the calm-level test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so StubServer is up and holds the sample files before any activity or
     * receiver loads; tests then override single entries with put.
     */
    @Before
    public void serve() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void settingsFromTheMenuScheduleTheAlarmThatNotifiesAStormAndTurningOffCancelsIt() throws Exception {
        StubServer.put(MainScreenTest.WWV, MainScreenTest.wwv(6));
        TabbedMainActivity main = MainScreenTest.launch(null);
        // The click only records the started intent in the activity's shadow; SettingsActivity is
        // not created until it is built from that intent below.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // setup() runs create, start and resume, so the preference fragment in settings_container
        // exists when it is looked up.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((ListPreference) screen.findPreference("show_gm_storms_period_min")).setValue("60");
        SwitchPreferenceCompat notify = screen.findPreference("show_notifications");
        // The period is set before the switch, so the alarm scheduled by turning it on carries the
        // 60 checked below.
        notify.setChecked(true);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The list value is read as minutes: 60 × 60 × 1000 = 3,600,000 ms between repeats.
        assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
        // Exactly one alarm may be pending, so setting the period and then the switch must not
        // leave two schedules.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Sends the alarm's PendingIntent by hand, as the system would when it fires; the
        // notification appears only after the main looper runs the load, hence waitFor.
        alarm.operation.send();
        assertTrue(Probe.waitFor(() -> notifications().size() == 1, 10000));
        Notification storm = notifications().getAllNotifications().get(0);
        assertEquals("Current K-index: 6 (Moderate)", storm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notify.setChecked(false);
        // Checked with no looper run in between, so cancelling has to happen as soon as the switch
        // changes.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // with notifications off, no other setting nor a closed ad brings the alarm back, on either screen
        TabbedMainActivityNewTest.launch();
        ((ListPreference) screen.findPreference("show_gm_storms_period_min")).setValue("30");
        ((AdView) main.findViewById(R.id.adView)).getAdListener().onAdClosed();
        // Launching the new main screen, changing the period and closing the ad all happen after
        // the switch is off, and none of them may schedule the alarm again.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aCalmLevelPostsNoNotification() throws Exception {
        StubServer.put(MainScreenTest.WWV, MainScreenTest.wwv(2));
        // The receiver is triggered directly by broadcast, with no alarm scheduled, against a
        // served level of 2.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // waitFor gives false after about 2 s with no notification, so a passing run always spends
        // the whole wait.
        assertFalse(Probe.waitFor(() -> notifications().size() > 0, 2000));
    }
}
