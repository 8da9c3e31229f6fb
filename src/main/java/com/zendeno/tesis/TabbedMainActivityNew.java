/*
 * Shows four chart tabs whose data comes from SWPCDataLoader. It also runs banner, interstitial
 * and rewarded ads, which are gated by a stored ad-free deadline and by consent status. It
 * schedules a repeating broadcast to AlarmReceiver from the preferences. onCreate fills the static
 * loader, chart builder and screen size before the pager adapter asks for fragments, and
 * ChartFragment reads those statics, so the activity must be created first. The "ad_clicked"
 * preference holds a time in milliseconds: closing the banner sets it three days ahead, an earned
 * reward seven days ahead, and a dismissed or failed interstitial sets it to now. Preference
 * changes flow through onSharedPreferenceChanged, which cancels and re-arms the alarm.
 */
package com.zendeno.tesis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import com.zendeno.tesis.charts.ChartBuilder;
import com.zendeno.tesis.utils.DataUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.zendeno.swpc_connect.SWPCDataLoader;
import org.zendeno.swpc_connect.model.DailyGeomagneticData;
import org.zendeno.swpc_connect.model.Forecast27DGMMessage;
import org.zendeno.swpc_connect.model.Forecast3DGMMessage;
import org.zendeno.swpc_connect.model.GeophysicalAlertMessage;

/**
 * The activity registers itself as a SharedPreferences listener in onCreate and unregisters in
 * onDestroy. Ad SDK callbacks and the consent form listener write the ad fields below, and the
 * options menu reads them.
 */
@SuppressWarnings("ALL")
public class TabbedMainActivityNew extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final float titleTextSize = 18f;
    private static final float textSize = 12f;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Static so the static nested adapter and ChartFragment can reach it without an activity
     * reference. It is assigned in onCreate before the adapter is built, and every chart load and
     * link lookup goes through it.
     */
    private static SWPCDataLoader swpcDataLoader;
    /**
     * Static for the same reason as the loader; it is used both for the toolbar colour in
     * loadCurrent and for every chart the fragments draw.
     */
    private static ChartBuilder chartBuilder;
    /**
     * Read once in onCreate from the "fill_line_charts" preference, default true, and passed to
     * buildSolarFlaresChart when the X-ray line chart is drawn.
     */
    private static boolean fill_line_charts = true;
    private Toolbar toolbar;
    private AdView mAdView;
    private ConsentForm form;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private MenuItem removeAdItem;
    /**
     * True while the current time is before the stored "ad_clicked" deadline. It is computed once
     * in onCreate and then decides the banner, the remove-ad menu item and the banner shown after
     * the consent form closes.
     */
    private boolean adClicked = false;

    private AlarmManager manager;
    /**
     * Shared between stopAlarm and both startAlarm overloads; stopAlarm rebuilds it, so calling
     * stopAlarm first guarantees startAlarm has a non-null intent to schedule.
     */
    private PendingIntent pendingIntent;
    /**
     * Holds a loaded interstitial only between onAdLoaded and the moment it is shown, after which
     * it is cleared.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the rewarded ad used by removeAd. It is null until the load succeeds and cleared once
     * shown; loadRewardedAd runs only from onCreate, so after one showing the dialog falls back to
     * the unavailable toast until the activity is recreated.
     */
    private RewardedAd mAd;


    /**
     * Passed unchanged to every requestConsentInfoUpdate call, both at start-up and from the
     * consent menu item.
     */
    private final String[] publisherIds = {"YOUR_PUBLISHER_ID"};
    private ConsentInformation consentInformation;

    /**
     * Static screen size in pixels, written by onCreate and again by each
     * ChartFragment.onCreateView, and read by getLayoutParams to size the charts.
     */
    private static int widthPixels;
    private static int heightPixels;

    /**
     * Cache for loadAdRequest; the consent form listener nulls it so the next load rebuilds it
     * with the new consent status.
     */
    private AdRequest adRequest;

    private SharedPreferences sharedPreferences;

    /**
     * Sets up preferences, consent, ads, the SSL provider, toolbar, data loader, pager and alarm,
     * in that order. The loader and chart builder must exist before the adapter is created because
     * getItem reads the loader's links straight away.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_main_new);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        fill_line_charts = sharedPreferences.getBoolean("fill_line_charts", true);

        consentInformation = ConsentInformation.getInstance(this);
        // Consent is asked only where the SDK reports an EEA or unknown location; with firstLoad
        // true the form appears only while the status is still UNKNOWN.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            requestAdConsent(this, publisherIds, true);
        }

        // The completion callback is empty, so the ad loads below start without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, initializationStatus -> {
        });

        Date today = new Date();
        // With no stored value the default is the current time, so adFreeUntil equals today,
        // before() is false and ads are on.
        Date adFreeUntil = new Date(sharedPreferences.getLong("ad_clicked", today.getTime()));

        // Example: a stored deadline two days ahead makes today.before(adFreeUntil) true, which
        // hides the banner and the remove-ad item.
        adClicked = today.before(adFreeUntil);

        // The interstitial loads only when the stored deadline is more than seven whole days from
        // now. With no stored value the distance is 0 and nothing is loaded.
        showInterstitialAd(loadAdRequest(), today, adFreeUntil);
        loadRewardedAd();

        mAdView = findViewById(R.id.adView);

        // The banner loads only when ads are not suppressed and either the user is outside the
        // consent region or has already answered. Example: inside the EEA with status UNKNOWN, the
        // banner stays invisible until the consent form closes.
        if (!adClicked && (!consentInformation.isRequestLocationInEeaOrUnknown() || consentInformation.getConsentStatus() != ConsentStatus.UNKNOWN)) {
            mAdView.loadAd(loadAdRequest());
            mAdView.setVisibility(View.VISIBLE);
            Log.i("Ads", "VISIBLE");
        } else {
            mAdView.setVisibility(View.INVISIBLE);
            Log.i("Ads", "INVISIBLE");
        }


        mAdView.setAdListener(new AdListener() {
            // AdListener calls onAdClosed when the user returns to the app after the banner opened
            // an overlay. The deadline is then moved three days ahead, so the next onCreate
            // computes adClicked as true.
            @SuppressLint("ApplySharedPref")
            @Override
            public void onAdClosed() {
                Date newDate = DataUtils.plusDays(new Date(), 3);
                sharedPreferences.edit().putLong("ad_clicked", newDate.getTime()).apply();
                Toast.makeText(getApplicationContext(), getString(R.string.adv_off) + " 3 " + getString(R.string.adv_off_days), Toast.LENGTH_LONG).show();
                mAdView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an Ad is clicked.
            }
        });

        // Below Lollipop the security provider is updated first, so HTTPS loads by the data loader
        // can negotiate TLS 1.2.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            configireSSL();
        }

        // Captured before any fragment exists so the first getLayoutParams call has real sizes.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        heightPixels = getResources().getDisplayMetrics().heightPixels;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // loadCurrent and logE are handed over as callbacks; when the loader calls them is decided
        // inside SWPCDataLoader.
        swpcDataLoader = new SWPCDataLoader(this, this::loadCurrent, this::logE);
        chartBuilder = ChartBuilder.getInstance(this);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // The two listeners keep tabs and pages in step in both directions: swiping selects the
        // tab and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));


        //Alarm
        boolean showNotification = sharedPreferences.getBoolean("show_notifications", false);

        // Dumps every stored preference to the log at start-up.
        Map<String, ?> allEntries = sharedPreferences.getAll();
        Log.i("PREFS", allEntries.toString());

        // The alarm is re-armed on each start only while notifications are enabled; otherwise any
        // existing alarm is left as it is.
        if (showNotification) {

            Intent intent = new Intent(this, AlarmReceiver.class);

            // Request code 0 and the same component match the intent stopAlarm builds, so cancel
            // finds this alarm.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // When the period is stored, it is converted from minutes to milliseconds. When the
            // key is absent or holds "-1", startAlarm() takes over instead: absent yields its
            // default "15" and "-1" falls to getInterval's 15-minute default.
            if (!sharedPreferences.getString("show_gm_storms_period_min", "-1").equals("-1")) {
                int periodMin = Integer.parseInt(sharedPreferences.getString("show_gm_storms_period_min", "0"));
                // Example: "60" becomes 60 × 60000 = 3,600,000 ms, one hour.
                long periodMillis = periodMin * 60000;
                // Cancelling first makes the new schedule replace the old one and also rebuilds
                // pendingIntent for startAlarm.
                stopAlarm();
                startAlarm(periodMillis);
            } else {
                stopAlarm();
                startAlarm();
            }
        }

    }


    /**
     * Preloads one rewarded ad into mAd for the remove-ad dialog; on failure mAd stays null, and
     * removeAd then shows the unavailable toast.
     */
    private void loadRewardedAd() {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                loadAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TabbedMainActivityNew.class.getSimpleName(), loadAdError.getMessage());
                        mAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mAd = rewardedAd;
                        mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TabbedMainActivityNew.class.getSimpleName(), "Ad was shown.");
                                // Cleared on show, so a second tap cannot reuse an ad that has
                                // already been played.
                                mAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(TabbedMainActivityNew.class.getSimpleName(), "Ad failed to show. " + adError.getMessage());
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TabbedMainActivityNew.class.getSimpleName(), "Ad was dismissed.");
                            }
                        });
                        Log.d(TabbedMainActivityNew.class.getSimpleName(), "Ad was loaded.");
                    }
                });
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives, but only when the stored deadline
     * lies more than seven whole days away on either side. TimeUnit truncates, so 7 days 23 hours
     * counts as 7 and is skipped, while 8 days passes.
     */
    private void showInterstitialAd(AdRequest adRequest, Date today, Date adFreeUntil) {
        long distance = Math.abs(adFreeUntil.getTime() - today.getTime());

        long days = TimeUnit.DAYS.convert(distance, TimeUnit.MILLISECONDS);

        if (days > 7) {

            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TabbedMainActivityNew.class.getSimpleName(), "onAdLoaded");
                            // Dismissal and a failure to show both store the current time as the
                            // deadline. On the next start the distance is about zero, so no
                            // interstitial appears until that stamp is over seven days old, and
                            // the banner is brought back.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @SuppressLint("ApplySharedPref")
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.

                                    sharedPreferences.edit().putLong("ad_clicked", new Date().getTime()).apply();
                                    Log.d(TabbedMainActivityNew.class.getSimpleName(), "The ad was dismissed.");
                                    mAdView.loadAd(loadAdRequest());
                                    mAdView.setVisibility(View.VISIBLE);
                                    Log.i("Ads", "VISIBLE");
                                    // removeAdItem is set only after the options menu has been
                                    // prepared, so it may still be null here.
                                    if (removeAdItem != null) {
                                        removeAdItem.setVisible(true);
                                    }
                                }

                                @SuppressLint("ApplySharedPref")
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    sharedPreferences.edit().putLong("ad_clicked", new Date().getTime()).apply();
                                    Log.d(TabbedMainActivityNew.class.getSimpleName(), "The ad failed to show. " + adError.getMessage());
                                    mAdView.loadAd(loadAdRequest());
                                    mAdView.setVisibility(View.VISIBLE);
                                    if (removeAdItem != null) {

                                        removeAdItem.setVisible(true);
                                    }


                                    Log.i(TabbedMainActivityNew.class.getSimpleName(), "VISIBLE");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d(TabbedMainActivityNew.class.getSimpleName(), "The ad was shown.");
                                }
                            });
                            // Shown immediately from the load callback rather than at a later
                            // navigation point.
                            mInterstitialAd.show(TabbedMainActivityNew.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.e(TabbedMainActivityNew.class.getSimpleName(), loadAdError.getMessage());
                            // On load failure the banner is shown in the interstitial's place.
                            mInterstitialAd = null;
                            mAdView.loadAd(loadAdRequest());
                            mAdView.setVisibility(View.VISIBLE);
                            if (removeAdItem != null) {
                                removeAdItem.setVisible(true);
                            }


                        }
                    });
        }
    }

    /**
     * Error callback given to the loader; it logs with the exception attached so the stack trace
     * is kept.
     */
    private void logE(Exception e) {
        Log.e(TabbedMainActivityNew.class.getSimpleName(), e.getLocalizedMessage(), e);
    }

    /**
     * Fetches the alert message and colours the toolbar title by its integer K value. Example:
     * title "Main" with kIndex "5" becomes "Main (5)" in the colour getColorByValue returns for 5.
     * A String result means the load failed and is only logged. A non-numeric index is caught and
     * logged, leaving the title unchanged.
     */
    private void loadCurrent(SWPCDataLoader swpcDataLoader) {
        swpcDataLoader.LoadGeophysicalAlertMessage((aBoolean, data) -> {
            if (data instanceof String) {
                Log.e(TabbedMainActivityNew.class.getSimpleName(), data.toString());

            } else {
                try {

                    GeophysicalAlertMessage alertMessage = (GeophysicalAlertMessage) data;

                    int kIndex = Integer.parseInt(alertMessage.getkIndex());

                    int kColor = chartBuilder.getColorByValue(kIndex);

                    toolbar.setTitleTextColor(kColor);

                    CharSequence chartTitle = toolbar.getTitle() + " (" + kIndex + ")";

                    toolbar.setTitle(chartTitle);

                } catch (NumberFormatException e) {
                    logE(e);
                }

            }

        });

    }

    /**
     * Enabling run app for Android 4.1 or Android 4.4
     */
    private void configireSSL() {
        // Each failure is only printed, and start-up continues with whatever provider is present.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            // Indicates that Google Play services is out of date, disabled, etc.
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * Built once and cached until the consent form closes, so the "npa" extra reflects the consent
     * status at the first call after it. "npa" set to "1" asks AdMob for non-personalised ads.
     */
    private AdRequest loadAdRequest() {
        if (adRequest == null) {
            if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
        }
        return adRequest;
    }


    /**
     * With firstLoad true, as at start-up, the form is built only if the status is still UNKNOWN.
     * With firstLoad false, from the menu item, it is shown after every successful info update so
     * the user can change an earlier answer.
     */
    private void requestAdConsent(final Context context, final String[] publisherIds, final boolean firstLoad) {

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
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

            private void initConsent() {
                URL privacyUrl = null;
                try {
                    privacyUrl = new URL("https://app-privacy.example/mobile_privacy.txt");
                } catch (MalformedURLException e) {
                    Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage(), e);
                    e.printStackTrace();
                }
                // The form is kept in a field because onConsentFormLoaded must call show on it;
                // load is asynchronous and display follows only after it succeeds.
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
                                Log.e(this.getClass().getSimpleName(), "ConsentFormOpened");
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                Log.e(this.getClass().getSimpleName(), "userPrefersAdFree");
                                // The answer may change the "npa" extra, so the request is rebuilt.
                                adRequest = null;
                                // The banner loads only if ads are not suppressed, an answer was
                                // given, and the user did not pick the ad-free option.
                                if (!adClicked && (consentStatus != ConsentStatus.UNKNOWN && !userPrefersAdFree)) {
                                    mAdView.loadAd(loadAdRequest());
                                    mAdView.setVisibility(View.VISIBLE);
                                    Log.i("Ads", "VISIBLE");
                                } else {
                                    mAdView.setVisibility(View.INVISIBLE);
                                    Log.i("Ads", "INVISIBLE");
                                }

                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                Log.e(this.getClass().getSimpleName(), errorDescription);
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                form.load();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Update failures are shown to the user as a short toast as well as logged.
                Log.e(this.getClass().getSimpleName(), errorDescription);

                Toast.makeText(TabbedMainActivityNew.this, errorDescription, Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Asks for confirmation, then plays the preloaded rewarded ad. When the reward is earned, the
     * deadline moves seven days ahead and the banner is hidden. If nothing is loaded, a toast says
     * ads are unavailable. The negative button only dismisses the dialog.
     */
    private void removeAd() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.remove_ad_message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAd != null) {
                    mAd.show(TabbedMainActivityNew.this, new OnUserEarnedRewardListener() {
                        @SuppressLint("ApplySharedPref")
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            // The toast reports the reward type and amount that the ad server
                            // returned, not the fixed seven days applied below.
                            Toast.makeText(getApplicationContext(), getString(R.string.adv_off) + " " + rewardType + " " + getString(R.string.adv_off_days) + " " + rewardAmount, Toast.LENGTH_SHORT).show();

                            // Example: a reward earned now stores now plus seven days, so the next
                            // onCreate sees adClicked true.
                            Date newDate = DataUtils.plusDays(new Date(), 7);
                            sharedPreferences.edit().putLong("ad_clicked", newDate.getTime()).apply();
                            mAdView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.adv_unavailable), Toast.LENGTH_LONG).show();
                }

            }
        });
        dialog.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Schedules the repeating broadcast using the stored period run through getInterval, starting
     * one second from now on the elapsed-realtime clock with device wake-up. Inexact repeating
     * lets the system batch the delivery. It relies on pendingIntent having been set by onCreate
     * or stopAlarm.
     */
    private void startAlarm() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // RECEIVE_BOOT_COMPLETED is a normal permission usually granted at install;
            // requestPermission prompts only if the check reports it missing.
            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1,
                    getResources().getString(R.string.request_boot_completed));
        }

        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Example: "720" maps to 43,200,000 ms, twelve hours; a value getInterval does not list,
        // such as "-1", maps to fifteen minutes.
        long interval = getInterval(Integer.parseInt(sharedPreferences.getString("show_gm_storms_period_min", "15")));

        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1000 + SystemClock.elapsedRealtime(),
                interval, pendingIntent);

        // Logs the elapsed-realtime time of the second trigger, for tracing.
        Log.i(getClass().getSimpleName(), "startAlarm: " + (SystemClock.elapsedRealtime() + interval));
    }


    /**
     * Rebuilds the same broadcast PendingIntent as onCreate, then cancels any alarm scheduled with
     * it. It also leaves the rebuilt intent in pendingIntent, which is why each re-arm calls
     * stopAlarm before startAlarm.
     */
    private void stopAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1,
                    getResources().getString(R.string.request_boot_completed));
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pendingIntent);
            Log.i(getClass().getSimpleName(), "stopAlarm: " + pendingIntent.toString());
        }
    }

    /**
     * Schedules the broadcast every periodMillis. Both 0, as produced from "0", and -1 become
     * 900,000 ms, fifteen minutes.
     */
    private void startAlarm(long periodMillis) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, 1,
                    getResources().getString(R.string.request_boot_completed));
        }

        if (periodMillis == 0 || periodMillis == -1) {
            periodMillis = 900000;
        }

        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The period is also the first trigger time on the elapsed-realtime clock.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                periodMillis,
                periodMillis, pendingIntent);

        Log.i(getClass().getSimpleName(), "startAlarm: " + (SystemClock.elapsedRealtime() + periodMillis));
    }


    /**
     * Does nothing when the permission is already granted. If the system says a rationale should
     * be shown, an indefinite snackbar carries the message and requests on OK; otherwise the
     * request goes out directly. permCode is echoed back in the permission result.
     */
    private void requestPermission(final String permission, final int permCode, final String msg) {

        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                Snackbar.make(findViewById(R.id.main_content),
                        msg,
                        Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(TabbedMainActivityNew.this,
                                new String[]{permission},
                                permCode);
                    }
                }).show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permCode);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed_main, menu);
        return true;
    }

    /**
     * Stores the remove-ad item for the ad callbacks that re-show it, and hides it while ads are
     * suppressed. The consent item is visible only where consent applies, the same check onCreate
     * uses.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        removeAdItem = menu.findItem(R.id.action_remove_ad);
        removeAdItem.setVisible(!adClicked);

        menu.findItem(R.id.action_change_ad_consent).setVisible(consentInformation.isRequestLocationInEeaOrUnknown());

        return true;
    }

    /**
     * Settings opens SettingsActivity and consumes the event. Remove-ad and consent start their
     * dialogs and then fall through to super, like any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(TabbedMainActivityNew.this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_remove_ad) {
            removeAd();
        } else if (id == R.id.action_change_ad_consent) {

            requestAdConsent(this, publisherIds, false);
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Pairs with the registration in onCreate so the preference store stops calling a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Keeps the alarm in line with preferences by re-entering itself with another key.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        switch (key) {
            case "show_notifications":
                boolean notificationSet = prefs.getBoolean(key, false);
                if (notificationSet) {
                    // Example: turning notifications on passes "show_gm_storms", which hits the
                    // default case and then the period branch; that branch sees notifications on
                    // and re-arms the alarm.
                    onSharedPreferenceChanged(prefs, "show_gm_storms");
                } else {
                    stopAlarm();
                }

                break;
            case "show_gm_storms_period_min":
                // While notifications are off, a period change is ignored here; the new period is
                // applied once notifications are turned on.
                if (!prefs.getBoolean("show_notifications", false)) {
                    break;
                }

                if (!prefs.getString("show_gm_storms_period_min", "-1").equals("-1")) {
                    int periodMin = Integer.parseInt(prefs.getString("show_gm_storms_period_min", "0"));
                    // Same minutes-to-milliseconds conversion as in onCreate: "30" becomes
                    // 1,800,000 ms.
                    long periodMillis = periodMin * 60000;
                    stopAlarm();
                    startAlarm(periodMillis);
                } else {
                    stopAlarm();
                    startAlarm();
                }

                break;

            // Every other key, including "fill_line_charts", goes through the period branch, which
            // restarts the alarm only while "show_notifications" is on.
            default:
                onSharedPreferenceChanged(prefs, "show_gm_storms_period_min");
        }

    }

    /**
     * Maps the four known minute choices to milliseconds and everything else to fifteen minutes.
     * Example: 1440 gives 24 × 60 × 60000 = 86,400,000 ms; 45 gives 900,000.
     */
    private long getInterval(int minutes) {
        long interval;
        switch (minutes) {
            case 30:
                interval = 30 * 60000;//30 minutes;
                break;
            case 60:
                interval = 60 * 60000;//1 hour;
                break;
            case 720:
                interval = 12 * 60 * 60000;//12 hours;
                break;
            case 1440:
                interval = 24 * 60 * 60000;//24 hours;
                break;
            default:
                interval = 15 * 60000;//15 minutes;
        }

        return interval;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    static class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Only the page on screen is moved to the resumed state; the neighbouring pages are kept
         * but stay started.
         */
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Position 0 shows daily indices, 1 the one-day X-ray data, 2 the three-day forecast and 3
         * the 27-day outlook. The section number passed is position plus one. requireNonNull
         * throws if the loader has no link under the key.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return ChartFragment.newInstance(position + 1, Objects.requireNonNull(swpcDataLoader.getLinks().get("daily-geomagnetic-indices")));
                case 1:
                    return ChartFragment.newInstance(position + 1, Objects.requireNonNull(swpcDataLoader.getLinks().get("xrays-1-day-primary")));
                case 2:
                    return ChartFragment.newInstance(position + 1, Objects.requireNonNull(swpcDataLoader.getLinks().get("3-day-geomag-forecast")));
                case 3:
                    return ChartFragment.newInstance(position + 1, Objects.requireNonNull(swpcDataLoader.getLinks().get("27-day-outlook")));
                default:
                    return ChartFragment.newInstance(position + 1, Objects.requireNonNull(swpcDataLoader.getLinks().get("daily-geomagnetic-indices")));

            }

        }

        @Override
        public int getCount() {

            // Must match the cases in getItem; the tabs in the layout follow the same order.
            return 4;
        }

    }

    /**
     * A single page that draws one chart chosen by the link passed in its arguments.
     * Pull-to-refresh reloads the same link. Layout, chart size and loading all rely on the
     * activity's static loader, chart builder and screen size.
     */
    public static class ChartFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_CHART_DATA_LINK = "chart_link";
        private static final String ARG_LAYOUT_ID = "layout_id";

        private int layoutId;

        private SwipeRefreshLayout mySwipeRefreshLayout;

        /** Used when the fragment manager re-creates the page; the layout comes from the arguments. */
        public ChartFragment() {
        }

        /**
         * Sets the layout directly for newInstance; a re-created fragment instead gets it from
         * ARG_LAYOUT_ID in onCreateView.
         */
        public ChartFragment(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * The X-ray link selects the line chart layout; every other link gets the bar chart
         * layout. Storing the layout id in the arguments lets the system rebuild the page after
         * recreation, when only the no-argument constructor runs.
         */
        static ChartFragment newInstance(int sectionNumber, String chartDataLink) {
            int layoutId;
            if (chartDataLink.equalsIgnoreCase(swpcDataLoader.getLinks().get("xrays-1-day-primary"))) {
                layoutId = R.layout.fragment_linechart;
            } else {
                layoutId = R.layout.fragment_barchart;
            }

            ChartFragment fragment = new ChartFragment(layoutId);

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_CHART_DATA_LINK, chartDataLink);
            args.putInt(ARG_LAYOUT_ID, layoutId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


            // Arguments take priority, with the field as a fallback when the key is absent.
            layoutId = getArguments().getInt(ARG_LAYOUT_ID, layoutId);
            final View rootView = inflater.inflate(layoutId, container, false);
            if (getArguments() != null) {
                getArguments().getInt(ARG_SECTION_NUMBER);
            }
            mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

            // The seasonal background is applied only in portrait.
            if (isChristmasEve()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mySwipeRefreshLayout.setBackground(getResources().getDrawable(R.drawable.ic_white_snowfall_169));
                }
            }

            String chartLink = getArguments().getString(ARG_CHART_DATA_LINK);
            // The refresh listener captures the link and root view, so a pull repeats the same
            // load into the same views.
            mySwipeRefreshLayout.setOnRefreshListener(() -> showChart(chartLink, rootView));

            // Refreshed here because the orientation may have changed since the activity last
            // measured the screen.
            widthPixels = getResources().getDisplayMetrics().widthPixels;
            heightPixels = getResources().getDisplayMetrics().heightPixels;

            // The first load runs only while the fragment is attached to its activity.
            if (isAdded()) {
                showChart(chartLink, rootView);
            }

            return rootView;
        }

        /**
         * True from 23 to 31 December and from 1 to 9 January, using the device's default calendar
         * and time zone.
         */
        private boolean isChristmasEve() {
            Calendar c = Calendar.getInstance();
            int actualMonth = c.get(Calendar.MONTH);
            int actualDay = c.get(Calendar.DAY_OF_MONTH);

            return (actualMonth == Calendar.DECEMBER && actualDay > 22) || (actualMonth == Calendar.JANUARY && actualDay < 10);
        }

        /**
         * Turns the refresh spinner on and picks the loader method whose link equals chartLink.
         * Each callback treats a String as an error message: it shows a toast, logs it and stops
         * the spinner. Any other result is cast to that method's data type and drawn, but only
         * while the fragment is still attached. A link matching none of the four keys starts no
         * load.
         */
        private void showChart(String chartLink, View rootView) {

            mySwipeRefreshLayout.setRefreshing(true);

            if (Objects.requireNonNull(swpcDataLoader.getLinks().get("daily-geomagnetic-indices")).equals(chartLink)) {
                swpcDataLoader.LoadDailyGeomagneticData((aBoolean, data) -> {
                    if (data instanceof String) {
                        Toast.makeText(rootView.getContext(), data.toString(), Toast.LENGTH_LONG).show();
                        Log.e(TabbedMainActivityNew.class.getSimpleName(), data.toString());
                        mySwipeRefreshLayout.setRefreshing(false);
                    } else {

                        DailyGeomagneticData dailyGeomagneticData = (DailyGeomagneticData) data;
                        if (isAdded()) {
                            BarChart barChart = rootView.findViewById(R.id.barChart);
                            barChart.setLayoutParams(getLayoutParams());
                            chartBuilder.build3DaysBarChart(dailyGeomagneticData, barChart, getResources().getString(R.string.ms_online));
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            } else if (Objects.requireNonNull(swpcDataLoader.getLinks().get("3-day-geomag-forecast")).equals(chartLink)) {
                swpcDataLoader.LoadForecast3DGMMessage((aBoolean, data) -> {
                    if (data instanceof String) {
                        Toast.makeText(rootView.getContext(), data.toString(), Toast.LENGTH_LONG).show();
                        Log.e(TabbedMainActivityNew.class.getSimpleName(), data.toString());
                        mySwipeRefreshLayout.setRefreshing(false);
                    } else {

                        Forecast3DGMMessage forecast3DGMMessage = (Forecast3DGMMessage) data;
                        if (isAdded()) {
                            BarChart barChart = rootView.findViewById(R.id.barChart);
                            barChart.setLayoutParams(getLayoutParams());
                            chartBuilder.build3DaysForecastBarChart(forecast3DGMMessage, barChart, getResources().getString(R.string.fc3));
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            } else if (Objects.requireNonNull(swpcDataLoader.getLinks().get("27-day-outlook")).equals(chartLink)) {
                swpcDataLoader.LoadForecast27DGMMessage((aBoolean, data) -> {
                    if (data instanceof String) {
                        Toast.makeText(rootView.getContext(), data.toString(), Toast.LENGTH_LONG).show();
                        Log.e(TabbedMainActivityNew.class.getSimpleName(), data.toString());
                        mySwipeRefreshLayout.setRefreshing(false);
                    } else {

                        Forecast27DGMMessage forecast27DGMMessage = (Forecast27DGMMessage) data;

                        if (isAdded()) {
                            BarChart barChart = rootView.findViewById(R.id.barChart);
                            barChart.setLayoutParams(getLayoutParams());
                            chartBuilder.build27DaysForecastBarChart(forecast27DGMMessage, barChart, getResources().getString(R.string.fc));
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else if (Objects.requireNonNull(swpcDataLoader.getLinks().get("xrays-1-day-primary")).equals(chartLink)) {
                swpcDataLoader.LoadXRays1DayPrimaryData((aBoolean, data) -> {
                    if (data instanceof String) {
                        Toast.makeText(rootView.getContext(), data.toString(), Toast.LENGTH_LONG).show();
                        Log.e(TabbedMainActivityNew.class.getSimpleName(), data.toString());
                        mySwipeRefreshLayout.setRefreshing(false);
                    } else {

                        List xRayDataItems = (List) data;
                        if (isAdded()) {
                            LineChart lineChart = rootView.findViewById(R.id.lineChart);
                            lineChart.setLayoutParams(getLayoutParams());

                            // The chart builder returns the colours for a vertical gradient. It is
                            // applied after 100 ms because the chart's height is known only after
                            // layout. With null positions the colours are spread evenly from top
                            // to bottom.
                            int[] colors = chartBuilder.buildSolarFlaresChart(xRayDataItems, lineChart, getResources().getString(R.string.flares_online), fill_line_charts);
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                lineChart.getRenderer().getPaintRender().setShader(new LinearGradient(0, 0, 0, lineChart.getHeight(), colors, null, Shader.TileMode.MIRROR));
                                lineChart.invalidate();
                            }, 100);

                            mySwipeRefreshLayout.setRefreshing(false);
                            lineChart.invalidate();
                        }
                    }
                });

            }
        }

        /**
         * In portrait the chart is full screen width with a 3:2 ratio, for example 1080 px wide
         * gives 1080 × 720 with 5 px top and bottom margins. In landscape both sides derive from
         * the screen height, for example 1080 px gives 1296 × 648.
         */
        private LinearLayout.LayoutParams getLayoutParams() {
            LinearLayout.LayoutParams lp;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp = new LinearLayout.LayoutParams(widthPixels, (int) (widthPixels / 1.5));
                lp.setMargins(0, 5, 0, 5);
            } else {
                lp = new LinearLayout.LayoutParams((int) (heightPixels * 1.2), (int) (heightPixels * 0.6));
            }

            return lp;
        }
    }

}
