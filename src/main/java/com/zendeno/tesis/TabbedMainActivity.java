/*
 * Shows four swipeable pages of space-weather charts, and manages the banner and rewarded ads, ad
 * consent and the repeating alarm behind notifications. onCreate sets things up in this order: the
 * preference listener, the consent check, ad setup, a background load of the current K-index that
 * colors and extends the toolbar title, the pager with its tabs, and finally the alarm when
 * notifications are on. The preference "ad_clicked" holds the moment an ad-free window ends. The
 * rewarded video and the banner's close both push that moment forward, and onCreate, the menu and
 * the consent form read the adClicked flag derived from it. Each ChartFragment page starts an
 * AsyncTask loader for its data link when created and on pull-to-refresh, then swaps a freshly
 * built chart into its layout.
 */
package com.zendeno.tesis;

import com.zendeno.tesis.utils.DataUtils;
import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zendeno.tesis.data.DailyGeomagneticData;
import com.zendeno.tesis.data.Forecast27DGMMessage;
import com.zendeno.tesis.data.Forecast3DGMMessage;
import com.zendeno.tesis.data.GeophysicalAlertMessage;
import com.zendeno.tesis.data.SWPCData;
import com.zendeno.tesis.data.XRayData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.SSLContext;

/**
 * Registers itself as the shared-preferences listener in onCreate and unregisters in onDestroy, so
 * setting changes made while this screen exists can reschedule or cancel the alarm.
 */
public class TabbedMainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Axis label size and legend title size, passed to the charts the fragments build.
     */
    private static final float textSize = 12f;
    private static final float titleTextSize = 18f;
    /**
     * Screen size in pixels, static so the nested ChartFragment can read it; onCreate writes it,
     * each fragment's onCreateView writes it again, and both chart-sizing paths read it.
     */
    private static int widthPixels;
    private static int heightPixels;
    private AdView mAdView;
    /**
     * True while an ad-free window is running; onCreate derives it from the stored "ad_clicked"
     * time, and the ad listeners set it when they start a window.
     */
    private boolean adClicked = false;
    private SharedPreferences sharedPreferences;
    /**
     * Alarm service and broadcast PendingIntent for AlarmReceiver; stopAlarm rebuilds the intent
     * each time, so the one it cancels is also the one the start methods schedule.
     */
    private AlarmManager manager;
    private PendingIntent pendingIntent;

    /**
     * Rewarded video that, once watched, hides the banner for seven days; it is reloaded after
     * each close so the remove-ad dialog can show it again.
     */
    private RewardedVideoAd mAd;
    private ConsentInformation consentInformation;
    private ConsentForm form;
    /**
     * Publisher IDs sent with each consent-status request.
     */
    private final String[] publisherIds = {"pub-0000000000000000"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_main);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onDestroy; preference writes made by the ad listeners
        // below also reach onSharedPreferenceChanged.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        consentInformation = ConsentInformation.getInstance(this);
        // Only users in the EEA or of unknown location are asked; with firstLoad true the form
        // appears only while their status is still UNKNOWN.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            requestAdConsent(this, publisherIds, true);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The listener is attached before the first loadRewardedVideoAd call at the end of
        // onCreate, so load and close events from that request are delivered.
        mAd = MobileAds.getRewardedVideoAdInstance(this);

        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Start the next load as soon as a video closes, so a later tap on the remove-ad
                // item can find one ready.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Toast.makeText(getApplicationContext(), getString(R.string.adv_off) + " " + rewardItem.getType() + " " + getString(R.string.adv_off_days) + " " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();

                // Stores when the ad-free window ends, seven days from now; onCreate compares this
                // time with the current time on each start.
                Date date = DataUtils.plusDays(new Date(), 7);
                sharedPreferences.edit().putLong("ad_clicked", date.getTime()).apply();
                adClicked = true;
                mAdView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        Date now = new Date();
        // A missing key defaults to now, and now.before(now) is false, so ads show on first run; a
        // window stored as now plus seven days keeps this true until that moment passes.
        adClicked = now.before(new Date(sharedPreferences.getLong("ad_clicked", now.getTime())));
        mAdView = findViewById(R.id.adView);

        // Ads stay hidden during an ad-free window, or for EEA or unknown-location users whose
        // consent is still UNKNOWN; for those users, the consent form's close handler decides
        // later.
        if (adClicked || (consentInformation.isRequestLocationInEeaOrUnknown() && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN)) {
            mAdView.setVisibility(View.INVISIBLE);
            Log.i("Ads", "INVISIBLE");
        }
        else {
            loadAdRequest();
            mAdView.setVisibility(View.VISIBLE);
            Log.i("Ads", "VISIBLE");
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Hide the advertisement for 3 days
                Date date = DataUtils.plusDays(new Date(), 3);
                // Saved the same way as the reward window, so later starts keep the banner hidden
                // until the stored time passes.
                sharedPreferences.edit().putLong("ad_clicked", date.getTime()).apply();
                adClicked = true;
                Toast.makeText(getApplicationContext(), getString(R.string.adv_off) + " 3 " + getString(R.string.adv_off_days), Toast.LENGTH_LONG).show();
                mAdView.setVisibility(View.INVISIBLE);
            }
        });

        // First rewarded load; later loads come from onRewardedVideoAdClosed.
        loadRewardedVideoAd();

        // Below API 21, the security provider is installed or updated through Play Services before
        // any loader below starts.
        if (Build.VERSION.SDK_INT < 21) {
            configireSSL();
        }

        // Captured before the fragments build charts; the fragments overwrite the same static
        // fields in onCreateView.
        widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        heightPixels = this.getResources().getDisplayMetrics().heightPixels;

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Fetches the current alert message off the main thread; onPostExecute runs on the main
        // thread, where the toolbar may be changed.
        CurrentGMLevelLoader currentGMLevelLoader = new CurrentGMLevelLoader(new CurrentGMLevelSync() {

            @Override
            public void onPostExecute(GeophysicalAlertMessage message) {
                try {
                    // The K-index string picks the title color by band: below 5 Calm, 5 Minor, 6
                    // Moderate, 7 Strong, 8 Severe, 9 and above Extreme. For example, "6" gives
                    // Moderate and a title ending in " (6)".
                    long gmLevel = Long.parseLong(message.getkIndex());
                    if (gmLevel < 5) { toolbar.setTitleTextColor(getResources().getColor(R.color.Calm)); }
                    else if (gmLevel < 6) { toolbar.setTitleTextColor(getResources().getColor(R.color.Minor)); }
                    else if (gmLevel < 7) { toolbar.setTitleTextColor(getResources().getColor(R.color.Moderate)); }
                    else if (gmLevel < 8) { toolbar.setTitleTextColor(getResources().getColor(R.color.Strong)); }
                    else if (gmLevel < 9) { toolbar.setTitleTextColor(getResources().getColor(R.color.Severe)); }
                    else { toolbar.setTitleTextColor(getResources().getColor(R.color.Extreme)); }
                    toolbar.setTitle(toolbar.getTitle() + " (" + (int) gmLevel + ")");
                }
                catch (NumberFormatException nfe) {
                    Log.e(TabbedMainActivity.class.getSimpleName(), nfe.getLocalizedMessage(), nfe);
                }
            }
        });

        // The thread-pool executor lets this load run alongside the fragments' loaders instead of
        // queuing behind them on AsyncTask's default serial executor.
        currentGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // These two listeners keep tab and page in step in both directions: swiping selects the
        // tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // A widget opens the screen on the tab it shows ("tab_index"); the launcher on the first.
        mViewPager.setCurrentItem(getIntent().getIntExtra("tab_index", 0));

        // Notifications default to off; in that case no alarm is touched here, and turning them on
        // later is handled in onSharedPreferenceChanged.
        boolean showNotifications = sharedPreferences.getBoolean("show_notifications", false);

        Log.i("PREFS", sharedPreferences.getAll().toString());

        if (showNotifications) {
            // Request code 0 and the same AlarmReceiver intent are used in stopAlarm too, so both
            // refer to one PendingIntent that cancel can match.
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);

            // A period other than "-1" is taken as minutes, so "60" gives 60*60*1000 = 3,600,000
            // ms. "-1" goes to startAlarm(), where getInterval(-1) falls back to 15 minutes.
            if (!sharedPreferences.getString("show_gm_storms_period_min", "-1").equals("-1")) {
                int interval = Integer.parseInt(sharedPreferences.getString("show_gm_storms_period_min", "0"));
                long intervalMilis = interval * 60 * 1000;
                // Cancel any schedule held by this intent before setting the new interval.
                stopAlarm();
                startAlarm(intervalMilis);
            }
            else {
                stopAlarm();
                startAlarm();
            }
        }
    }

    /**
     * Called only below API 21 (see onCreate). Each caught failure is printed and swallowed, so
     * startup continues with the provider already present.
     */
    private void configireSSL() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext()); //SSL
            // Asks for a TLSv1.2 context and initializes it with the default key managers, trust
            // managers and random source, which is what the three nulls select.
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, null, null);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain request with no extras, made only when ads may be shown: from onCreate or after the
     * consent form closes.
     */
    private void loadAdRequest() {
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Refreshes consent status for the given publishers, then may build and show the consent form.
     * firstLoad true, from onCreate, shows the form only while the status is UNKNOWN; false, from
     * the change-consent menu item, shows it whatever the status.
     */
    private void requestAdConsent(final Context context, String[] publishers, final boolean firstLoad) {

        consentInformation.requestConsentInfoUpdate(publishers, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (firstLoad) {
                    if (consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
                        initConsent();
                    }
                } else {
                    initConsent();
                }
            }

            // Builds a form offering both personalized and non-personalized ads; it shows itself
            // once loaded, which is why form is assigned before load() is called.
            private void initConsent() {
                // If the URL fails to parse, the error is logged and the builder receives null.
                URL privacyUrl = null;
                try {
                    privacyUrl = new URL("https://apps.example/mobile_privacy.txt");
                } catch (MalformedURLException e) {
                    Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
                    e.printStackTrace();
                }
                form = new ConsentForm.Builder(context, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // Consent form loaded successfully.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                                Log.e(getClass().getSimpleName(), "ConsentFormOpened");
                            }

                            @Override
                            public void onConsentFormClosed(
                                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Consent form was closed.
                                Log.e(getClass().getSimpleName(), "userPrefersAdFree");
                                // The same rule as in onCreate, plus the user's ad-free choice; a
                                // user who consented, did not choose ad-free and has no ad-free
                                // window running gets the banner loaded and shown.
                                if (adClicked || consentStatus == ConsentStatus.UNKNOWN || userPrefersAdFree) {
                                    mAdView.setVisibility(View.INVISIBLE);
                                    Log.i("Ads", "INVISIBLE");
                                }
                                else {
                                    loadAdRequest();
                                    mAdView.setVisibility(View.VISIBLE);
                                    Log.i("Ads", "VISIBLE");
                                }
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                // Consent form error.
                                Log.e(getClass().getSimpleName(), errorDescription);
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();
                // Loading is asynchronous; the form is displayed in onConsentFormLoaded.
                form.load();

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e(getClass().getSimpleName(), errorDescription);
                // The failure is only reported; ad visibility stays as onCreate set it.
                Toast.makeText(TabbedMainActivity.this, errorDescription, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offers to trade a rewarded video for an ad-free week. Yes shows the video only if one has
     * finished loading, otherwise a toast says none is available. The ad-free window itself is
     * saved in onRewarded.
     */
    private void removeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.remove_ad_message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Advertise
                        if (mAd.isLoaded())
                            mAd.show();
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.adv_unavailable), Toast.LENGTH_LONG).show();
                    }
                });

        builder.setNegativeButton(
                getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Schedules the repeating alarm from the stored period, with the first firing about one second
     * from now. The period string goes through getInterval, so a value it does not list, such as
     * "-1", gives 15 minutes. It uses pendingIntent as the callers leave it, and each caller runs
     * stopAlarm first, which sets it.
     */
    private void startAlarm() {
        // From API 23, the boot-completed permission is checked and requested when missing; the
        // request is asynchronous, so scheduling goes ahead either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1, getResources().getString(R.string.request_boot_completed));

        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long interval = getInterval(Integer.parseInt(sharedPreferences.getString("show_gm_storms_period_min", "15")));
        // Inexact repeating on the elapsed-realtime clock with wakeup: the system may batch
        // firings and wakes the device for them.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000, interval, pendingIntent);
        Log.i(getClass().getSimpleName(), "startAlarm: " + (SystemClock.elapsedRealtime() + interval));
    }

    /**
     * Rebuilds the same PendingIntent (request code 0, AlarmReceiver) and cancels it, leaving
     * pendingIntent and manager set for a following start call.
     */
    private void stopAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1, getResources().getString(R.string.request_boot_completed));

        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pendingIntent);
            Log.i(getClass().getSimpleName(), "stopAlarm: " + pendingIntent.toString());
        }
    }

    /**
     * Takes an interval already in milliseconds; 0 and -1 become 15 minutes (900,000 ms). The same
     * value is passed as both the first trigger time on the elapsed-realtime clock and the repeat
     * period.
     */
    private void startAlarm(long interval) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1, getResources().getString(R.string.request_boot_completed));

        if (interval == 0 || interval == -1)
            interval = 60 * 15 * 1000;

        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, interval, pendingIntent);
        Log.i(getClass().getSimpleName(), "startAlarm: " + (SystemClock.elapsedRealtime() + interval));
    }

    /**
     * Maps a period in minutes to milliseconds for the four listed choices; any other value,
     * including 15, gives 15 minutes. For example, 720 gives 12*60*60*1000 = 43,200,000 ms.
     */
    private long getInterval(int intervalMin) {

        switch (intervalMin) {
            case 30:
                return 30 * 60 * 1000;
            case 60:
                return 60 * 60 * 1000;
            case 720:
                return 12 * 60 * 60 * 1000;
            case 1440:
                return 24 * 60 * 60 * 1000;
            default:
                return 15 * 60 * 1000;
        }
    }

    /**
     * Does nothing when the permission is already granted. Otherwise, if the system says a
     * rationale is due, shows an indefinite snackbar whose OK action makes the request; if not, it
     * requests at once. The result is reported under permissionId.
     */
    private void requestPermission(final String permissionName, final int permissionId, String explanation) {
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissionName))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(findViewById(R.id.main_content), explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(TabbedMainActivity.this, new String[]{permissionName}, permissionId);
                            }
                        }).show();
            } else {
                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionId);
            }
        }
    }

    /**
     * Ad unit of the rewarded video; loaded at start and again after each close.
     */
    private void loadRewardedVideoAd() {
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed_main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_remove_ad);

        // Hides the remove-ad item while an ad-free window is open: read in onCreate, or opened
        // since by a reward or a closed banner.
        if (adClicked) {
            item.setVisible(false);
        }
        else {
            item.setVisible(true);
        }

        // The change-consent item is offered only where consent is asked for: EEA or unknown
        // location.
        menu.findItem(R.id.action_change_ad_consent).setVisible(consentInformation.isRequestLocationInEeaOrUnknown());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Settings returns true at once; the two ad items act and then return the superclass
            // result.
            case R.id.action_settings:
                // open Settings activity
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_remove_ad:
                // open Remove Ad dialog
                removeAd();
                break;
            case R.id.action_change_ad_consent:
                // firstLoad false shows the consent form whatever the current status.
                requestAdConsent(this,publisherIds, false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports connected; with no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes away, so preference changes no longer call into a
        // destroyed screen.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Any key not handled above, ad_clicked from the ad listeners included, falls to the
        // default branch and reschedules the alarm through the period branch, which does so only
        // while notifications are on. Recursion stops
        // after at most three calls: show_notifications goes to show_gm_storms, which goes to
        // show_gm_storms_period_min, which ends it.
        switch (key) {
            case "show_notifications":
                // Off cancels the alarm outright; on is handed on to be rescheduled with the
                // current period.
                boolean show = prefs.getBoolean(key, false);
                if (show)
                    onSharedPreferenceChanged(prefs, "show_gm_storms");
                else
                    stopAlarm();
                break;
            case "show_gm_storms_period_min":
                // Period changes are ignored while notifications are off, so no alarm starts then.
                if (!prefs.getBoolean("show_notifications", false)) {
                    break;
                }
                if (!prefs.getString("show_gm_storms_period_min", "-1").equals("-1")) {
                    int interval = Integer.parseInt(prefs.getString("show_gm_storms_period_min", "0"));
                    // For example, "30" gives 1,800,000 ms. stopAlarm runs first because it also
                    // sets pendingIntent, which startAlarm needs when onCreate never built it
                    // because notifications were off at start.
                    long intervalMilis = interval * 60 * 1000;
                    stopAlarm();
                    startAlarm(intervalMilis);
                }
                else {
                    stopAlarm();
                    startAlarm();
                }
                break;
            default:
                onSharedPreferenceChanged(prefs, "show_gm_storms_period_min");
                break;
        }
    }

    /**
     * A fragment showing the chart of one section.
     */
    public static class ChartFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Argument key for the data link that selects which loader and chart this page uses.
         */
        private static final String ARG_CHART_DATA_LINK = "chart_link";
        /**
         * Pull-to-refresh container; its spinner is turned on when a load starts and off when a
         * result arrives.
         */
        private SwipeRefreshLayout mySwipeRefreshLayout;

        /**
         * Empty public constructor, which the framework needs to recreate the fragment; data
         * reaches it only through the arguments bundle.
         */
        public ChartFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static ChartFragment newInstance(int sectionNumber) {
            // Stores only the section number; the link argument is left absent.
            ChartFragment fragment = new ChartFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        static ChartFragment newInstance(int sectionNumber, String chartDataLink) {
            // Used by SectionsPagerAdapter; the arguments bundle survives fragment recreation,
            // unlike plain fields.
            ChartFragment fragment = new ChartFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_CHART_DATA_LINK, chartDataLink);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_tabbed_main, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            int sectionNumber = 0;
            // The section number stays 0 when no arguments were set.
            if (getArguments() != null) {
                sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            }

            mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

            // The snowfall background is set only in portrait, and only within the holiday range
            // checked by isChristmasEve.
            if (isChristmasEve()) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mySwipeRefreshLayout.setBackground(getResources().getDrawable(R.drawable.ic_white_snowfall_169));
                }
            }

            final String link = getArguments().getString(ARG_CHART_DATA_LINK);
            final BarChart barChart = rootView.findViewById(R.id.barChart);
            // Pull-to-refresh reruns the same load for this page's link.
            mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    showBarChart(link, rootView);
                }
            });

            // Refreshes the shared static size, so a rotation is picked up when the fragment's
            // view is rebuilt.
            widthPixels = this.getResources().getDisplayMetrics().widthPixels;
            heightPixels = this.getResources().getDisplayMetrics().heightPixels;

            // This isAdded check covers the first load; each result checks attachment again before
            // using resources.
            if (this.isAdded()) {
                showBarChart(link, rootView);
            }

            return rootView;
        }

        /**
         * Calendar months count from zero, so 11 is the last month and 0 the first; the result is
         * true from day 23 of the last month through day 9 of the first, in the device's default
         * time zone.
         */
        private boolean isChristmasEve() {
            final Calendar now = Calendar.getInstance();
            final int month = now.get(Calendar.MONTH);
            final int day = now.get(Calendar.DAY_OF_MONTH);

            return month == 11 && day > 22 || month == 0 && day < 10;
        }

        private void runNetworkCheker() {
        }

        /**
         * Turns the spinner on, then starts the loader that matches the link. Each loader reports
         * on the main thread: a null result just stops the spinner, and a good one, if the
         * fragment is still attached, builds a chart that replaces whatever the content layout
         * held. A link not listed starts no loader.
         */
        private void showBarChart(String chartDataLink, final View rootView) {
            mySwipeRefreshLayout.setRefreshing(true);
            switch (chartDataLink) {
                case Links.DAILY_GEOMAG_INDICES_TXT:
                    DailyGMLevelLoader dailyGMLevelLoader = new DailyGMLevelLoader(new DailyGMLevelSync() {
                        @Override
                        public void onPostExecute(DailyGeomagneticData dailyGeomagneticData) {

                            if (dailyGeomagneticData == null) {
                                mySwipeRefreshLayout.setRefreshing(false);
                                runNetworkCheker();
                            }
                            else {
                                // Building the chart reads resources and the context, which need
                                // the fragment to be attached; a detached fragment leaves the
                                // result unused.
                                if (isAdded()) {
                                    // Load data into the Bar Chart

                                    BarChart barChart = ChartsFactory.createDailyBarChart(rootView.getContext(),
                                            getResources().getString(R.string.ms_online), dailyGeomagneticData,
                                            textSize, titleTextSize);

                                    barChart.setNoDataText(getContext().getString(R.string.no_data));

                                    // The chart gets the barChart id and an orientation-based
                                    // size; clearing the layout before adding it leaves one chart
                                    // after each load.
                                    LinearLayout.LayoutParams layoutParams = getLayoutParams();
                                    barChart.setId(R.id.barChart);
                                    barChart.setLayoutParams(layoutParams);

                                    LinearLayout contentLayout = rootView.findViewById(R.id.constraintLayout);
                                    contentLayout.removeAllViews();
                                    contentLayout.addView(barChart);

                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            }

                        }
                    });
                    dailyGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chartDataLink);
                    break;
                case Links.THREE_DAY_GEOMAG_FORECAST_TXT:
                    Forecast3DGMLevelLoader forecast3DGMLevelLoader = new Forecast3DGMLevelLoader(new Forecast3DGMLevelSync() {
                        @Override
                        public void onPostExecute(Forecast3DGMMessage forecast3DGMMessage) {

                            if (forecast3DGMMessage == null) {
                                mySwipeRefreshLayout.setRefreshing(false);
                                runNetworkCheker();
                            }
                            else {
                                // Joins today's, tomorrow's and the following day's predictions
                                // into one array in that order, with one bar per value.
                                int[] predictions = Transformer.concatenate(forecast3DGMMessage.getTodayPredictions(),
                                        forecast3DGMMessage.getTomorrowPredictions(),
                                        forecast3DGMMessage.getTheDayAfterTomorrowPrediction());

                                if (isAdded()) {
                                    // load data into the Bar Chart
                                    BarChart barChart = ChartsFactory.createBarChart(rootView.getContext(),
                                            getResources().getString(R.string.fc3), predictions);
                                    barChart.setNoDataText(getContext().getString(R.string.no_data));

                                    LinearLayout.LayoutParams layoutParams = getLayoutParams();
                                    barChart.setId(R.id.barChart);
                                    barChart.setLayoutParams(layoutParams);

                                    LinearLayout contentLayout = rootView.findViewById(R.id.constraintLayout);
                                    contentLayout.removeAllViews();
                                    contentLayout.addView(barChart);

                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });
                    forecast3DGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chartDataLink);
                    break;
                case Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT:
                    Forecast27DGMLevelLoader forecast27DGMLevelLoader = new Forecast27DGMLevelLoader(new Forecast27DGMLevelSync() {
                        @Override
                        public void onPostExecute(Forecast27DGMMessage forecast27DGMMessage) {

                            if (forecast27DGMMessage == null) {
                                mySwipeRefreshLayout.setRefreshing(false);
                                runNetworkCheker();
                            }
                            else {
                                if (isAdded()) {
                                    // load data into the Bar Chart
                                    BarChart barChart = ChartsFactory.create27FCBarChart(rootView.getContext(),
                                            getResources().getString(R.string.fc), forecast27DGMMessage);
                                    barChart.setNoDataText(getContext().getString(R.string.no_data));

                                    LinearLayout.LayoutParams layoutParams = getLayoutParams();
                                    barChart.setId(R.id.barChart);
                                    barChart.setLayoutParams(layoutParams);

                                    LinearLayout contentLayout = rootView.findViewById(R.id.constraintLayout);
                                    contentLayout.removeAllViews();
                                    contentLayout.addView(barChart);

                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });
                    forecast27DGMLevelLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chartDataLink);
                    break;
                case Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT:
                    // The X-ray link uses the general loader, and its result is cast to XRayData
                    // to build a line chart; this chart is not given the barChart id.
                    GeomagneticDataLoader geomagneticDataLoader = new GeomagneticDataLoader(new GeomagneticDataSync() {

                        @Override
                        public void onPostExecute(SWPCData swpcData) {

                            if (swpcData == null) {
                                mySwipeRefreshLayout.setRefreshing(false);
                                runNetworkCheker();
                            }
                            else {
                                if (isAdded()) {
                                    // Load data into the Line Chart
                                    LineChart lineChart = ChartsFactory.createXRayLineChart(getContext(),
                                            getContext().getResources().getString(R.string.flares_online),
                                            (XRayData) swpcData);
                                    lineChart.setNoDataText(getContext().getString(R.string.no_data));

                                    LinearLayout.LayoutParams layoutParams = getLayoutParams();
                                    lineChart.setLayoutParams(layoutParams);

                                    LinearLayout contentLayout = rootView.findViewById(R.id.constraintLayout);
                                    contentLayout.removeAllViews();
                                    contentLayout.addView(lineChart);

                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });

                    geomagneticDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chartDataLink);
                    break;
                default:
                    break;
            }

        }

        @NonNull
        private LinearLayout.LayoutParams getLayoutParams() {
            LinearLayout.LayoutParams layoutParams;
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                layoutParams.setMargins(0, 5, 0, 5);
            } else {
                layoutParams = new LinearLayout.LayoutParams((int) (heightPixels * 1.2), (int) (heightPixels * 0.6));
            }
            return layoutParams;
        }

        /**
         * Loads any link through one general loader and picks the X-axis formatter from the
         * runtime class of the result: DailyGeomagneticData, Forecast3DGMMessage or
         * Forecast27DGMMessage. The chart-configuring overload then applies the shared settings.
         */
        private void showBarChart(final View rootView, String link) {

            mySwipeRefreshLayout.setRefreshing(true);
            IAxisValueFormatter integerAxisValueFormatter = new IntegerAxisValueFormatter();
            IAxisValueFormatter gmsLevelAxisValueFormatter = new GMSLevelAxisValueFormatter();
            GeomagneticDataLoader geomagneticDataLoader = new GeomagneticDataLoader(new GeomagneticDataSync() {

                @Override
                public void onPostExecute(SWPCData swpcData) {
                    int countLabels = 7;
                    int maxVisibleXAxis = 24;
                    IAxisValueFormatter hourAxisValueFormatter = null;
                    String title = "";
                    BarChart barChart = new BarChart(rootView.getContext());

                    if (swpcData instanceof DailyGeomagneticData) {
                        // Hour labels start two days back, so the daily series is labelled from
                        // that date.
                        Date twoDaysBehindDate = DataUtils.minusDays(new Date(), 2);
                        hourAxisValueFormatter = new HourAxisValueFormatter(true, twoDaysBehindDate);
                        title = getResources().getString(R.string.ms_online);
                        showBarChart(swpcData, maxVisibleXAxis, countLabels, title, barChart,
                                hourAxisValueFormatter, integerAxisValueFormatter, gmsLevelAxisValueFormatter,
                                textSize, titleTextSize);
                    }
                    else if (swpcData instanceof Forecast3DGMMessage) {
                        hourAxisValueFormatter = new HourAxisValueFormatter();
                        title = getResources().getString(R.string.fc3);
                        showBarChart(swpcData, maxVisibleXAxis, countLabels, title, barChart,
                                hourAxisValueFormatter, integerAxisValueFormatter, gmsLevelAxisValueFormatter,
                                textSize, titleTextSize);
                    }
                    else if (swpcData instanceof Forecast27DGMMessage) {
                        // X values are indexes into the forecast list, each shown as month and
                        // day; with 26 as the axis maximum, positions 0 to 26 cover 27 days.
                        hourAxisValueFormatter = new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                SimpleDateFormat sdf =  new SimpleDateFormat("MMM dd");
                                return sdf.format(((Forecast27DGMMessage) swpcData).getData().get((int) value).getDate());
                            }
                        };
                        title = getResources().getString(R.string.fc3);
                        showBarChart(swpcData, 26, countLabels, title, barChart,
                                hourAxisValueFormatter, integerAxisValueFormatter, gmsLevelAxisValueFormatter,
                                textSize, titleTextSize);
                    }

                    // The container is cleared and refilled even when the result matched none of
                    // the types above, in which case the new chart has no data.
                    LinearLayout contentLayout = rootView.findViewById(R.id.constraintLayout);
                    contentLayout.removeAllViews();

                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait uses the same width-by-two-thirds size as getLayoutParams;
                        // landscape fills the width and 90% of the screen height, so 1080 px high
                        // gives 972.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                        barChart.setLayoutParams(layoutParams);
                        // The margins are set on the params object the chart already holds, so
                        // they apply when the chart is added.
                        layoutParams.setMargins(0, 5, 0, 5);

                    } else {
                        barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels - heightPixels * 0.1)));
                    }
                    barChart.setId(R.id.barChart);
                    contentLayout.addView(barChart);

                    mySwipeRefreshLayout.setRefreshing(false);
                }
            });

            geomagneticDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
        }

        /**
         * Applies the shared look: data from ChartsFactory.getBarData, an X axis from 0 to
         * maxVisibleXAxis with one-step labels, and both Y axes fixed to 0–9. The left Y axis uses
         * the integer formatter and the right one the level formatter passed in.
         */
        private void showBarChart(SWPCData swpcData, int maxVisibleXAxis, int countLabels, String title,
                                  BarChart barChart, IAxisValueFormatter xAxisValueFormatter,
                                  IAxisValueFormatter leftYAxisValueFormatter, IAxisValueFormatter rightYAxisValueFormatter,
                                  float textSize, float titleTextSize) {
            barChart.setData(ChartsFactory.getBarData(barChart.getContext(), title, swpcData));

            barChart.setDrawBorders(true);
            barChart.setDrawValueAboveBar(true);
            Description description = barChart.getDescription();
            description.setEnabled(false);
            // Values are drawn above the bars only while the number of visible entries stays under
            // this limit.
            barChart.setMaxVisibleValueCount(maxVisibleXAxis);
            barChart.setPinchZoom(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setLabelCount(countLabels, false);
            xAxis.setDrawGridLines(false);

            xAxis.setGranularity(1f); // minimum axis-step interval is 1
            xAxis.setGranularityEnabled(true);
            xAxis.setAxisMaximum(maxVisibleXAxis);
            xAxis.setAxisMinimum(0);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);
            xAxis.setValueFormatter(xAxisValueFormatter);

            YAxis yAxisLeft = barChart.getAxisLeft();
            yAxisLeft.enableAxisLineDashedLine(5f, 5f, 5f);
            // Ten forced labels spread over 0 to 9 land on each integer level.
            yAxisLeft.setLabelCount(10, true);
            yAxisLeft.setGranularity(1f);
            yAxisLeft.setGranularityEnabled(true);
            yAxisLeft.setTextColor(Color.WHITE);
            yAxisLeft.setGridColor(Color.WHITE);
            yAxisLeft.setTextSize(textSize);
            yAxisLeft.setValueFormatter(leftYAxisValueFormatter);
            yAxisLeft.setAxisMaximum(9);
            yAxisLeft.setAxisMinimum(0);

            YAxis yAxisRight = barChart.getAxisRight();
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setTextColor(Color.WHITE);
            yAxisRight.setGridColor(Color.WHITE);
            yAxisRight.setTextSize(12f);
            yAxisRight.setGranularity(1f);
            yAxisRight.setGranularityEnabled(true);
            yAxisRight.setLabelCount(10, true);
            yAxisRight.setValueFormatter(rightYAxisValueFormatter);
            yAxisRight.setAxisMaximum(9);
            yAxisRight.setAxisMinimum(0);

            barChart.setDrawGridBackground(false);

            Legend legend = barChart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

            legend.setDrawInside(false);
            // No legend marker is drawn, so the legend shows only the title text, in bold.
            legend.setForm(Legend.LegendForm.EMPTY);
            legend.setTypeface(Typeface.DEFAULT_BOLD);
            legend.setTextSize(titleTextSize);
            legend.setTextColor(Color.parseColor("#43ABC9"));

            // Redraws with the new data and settings.
            barChart.invalidate(); // refresh
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps pages 0 to 3 to daily indices, X-ray flux, the 3-day forecast and the 27-day
         * forecast, passing position+1 as the section number; any other position falls back to the
         * daily page.
         */
        @Override
        public Fragment getItem(final int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a ChartFragment showing the data of that page.
            switch (position) {
                case 0:
                    return ChartFragment.newInstance(position + 1, Links.DAILY_GEOMAG_INDICES_TXT);
                case 1:
                    return ChartFragment.newInstance(position + 1, Links.SOLAR_X_RAY_FLUX_PRIMARY_TXT);
                case 2:
                    return ChartFragment.newInstance(position + 1, Links.THREE_DAY_GEOMAG_FORECAST_TXT);
                case 3:
                    return ChartFragment.newInstance(position + 1, Links.TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT);
                default:
                    return ChartFragment.newInstance(position + 1, Links.DAILY_GEOMAG_INDICES_TXT);
            }
        }

        /**
         * Four pages, matching the four cases in getItem, so the pager asks only for positions 0
         * to 3.
         */
        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }
    }

}
