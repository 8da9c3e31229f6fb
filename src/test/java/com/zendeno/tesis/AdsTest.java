/*
 * Drives the app's ad flows under Robolectric against the local stub server. It covers banner
 * visibility and requests as the consent answer decides them, the "ad_clicked" time that closing a
 * banner or earning a reward pushes ahead, and the interstitial that a far-off time brings. reset
 * clears every canned answer before each test. start then opens a screen, and the tests read its
 * views, menus, toasts and preferences. The tabbed screens keep "ad_clicked" in the default
 * preferences, while LauncherActivity keeps it in the Links.PREFS_NAME file.
 */
package com.zendeno.tesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentAnswers;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAds;
import com.google.android.gms.ads.reward.VideoRewards;
import com.google.android.gms.ads.rewarded.RewardedAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

/** Banner, "remove ad", consent and interstitial flows on the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One day in milliseconds; the long suffix keeps the product from being computed in int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs before each test so that canned answers from an earlier test cannot leak in. Passing a
     * null type to VideoRewards.nextLoadDelivers clears the legacy video reward.
     */
    @Before
    public void reset() throws Exception {
        StubServer.start();
        StubServer.layOutSampleData();
        ConsentAnswers.reset();
        RewardedAds.reset();
        InterstitialAds.reset();
        VideoRewards.nextLoadDelivers(null, 0);
    }

    /**
     * Creates, starts and resumes the screen, then gives pending loads 300 ms, since the condition
     * passed to Probe.waitFor never becomes true.
     */
    private static <T extends AppCompatActivity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        Probe.waitFor(() -> false, 300);
        return activity;
    }

    private static AdView banner(AppCompatActivity activity) {
        return activity.findViewById(R.id.adView);
    }

    /**
     * Invalidating first rebuilds the toolbar menu, so item visibility reflects the consent and
     * "ad_clicked" state at the moment of the call.
     */
    private static Menu menu(AppCompatActivity activity) {
        activity.invalidateOptionsMenu();
        Probe.waitFor(() -> false, 100);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Presses the positive button of the latest dialog, then gives the work it starts 100 ms.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Probe.waitFor(() -> false, 100);
    }

    /**
     * Checks that time lies the given days ahead of now with a minute of slack, for example 3 days
     * must come out as 259,200,000 ms give or take 60,000.
     */
    private static void assertDaysAhead(long days, long time) {
        assertEquals(days * DAY, time - System.currentTimeMillis(), 60_000);
    }

    /**
     * No update answer is canned, so the consent update fails as it would offline: a toast
     * explains, the banner gets no request, and the menu still offers the consent form.
     */
    @Test
    public void offlineTheConsentUpdateFailsAndTheBannerStaysHiddenWhileConsentIsUnknown() {
        TabbedMainActivity main = start(TabbedMainActivity.class);
        assertEquals("The consent service cannot be reached", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, banner(main).getVisibility());
        assertNull(banner(main).getLastRequest());
        assertTrue(menu(main).findItem(R.id.action_change_ad_consent).isVisible());
    }

    @Test
    public void theConsentAnswerDecidesTheBannerAndTheMenuShowsTheFormAgain() {
        // An UNKNOWN status makes the form show, and its PERSONALIZED answer lets the banner load.
        ConsentAnswers.nextUpdate(ConsentStatus.UNKNOWN);
        ConsentAnswers.nextForm(ConsentStatus.PERSONALIZED, false);
        TabbedMainActivity main = start(TabbedMainActivity.class);
        assertEquals(View.VISIBLE, banner(main).getVisibility());
        assertNotNull("the banner is loaded", banner(main).getLastRequest());

        // The form reopened from the menu returns the ad-free choice, which hides the banner.
        ConsentAnswers.nextUpdate(ConsentStatus.PERSONALIZED);
        ConsentAnswers.nextForm(ConsentStatus.NON_PERSONALIZED, true);
        shadowOf(main).clickMenuItem(R.id.action_change_ad_consent);
        Probe.waitFor(() -> false, 300);
        assertEquals(View.INVISIBLE, banner(main).getVisibility());

        // the new screen's banner asks for what the first-launch answer chose
        ConsentAnswers.known(app, ConsentStatus.UNKNOWN);
        // "npa" set to "1" in the AdMob extras is how a request asks for non-personalized ads.
        ConsentAnswers.nextUpdate(ConsentStatus.UNKNOWN);
        ConsentAnswers.nextForm(ConsentStatus.NON_PERSONALIZED, false);
        TabbedMainActivityNew screen = start(TabbedMainActivityNew.class);
        assertEquals("1", banner(screen).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void closingTheBannerHidesAdsForThreeDaysOnEveryScreen() {
        ConsentAnswers.known(app, ConsentStatus.PERSONALIZED);
        // LauncherActivity hides its whole R.id.ad_container rather than the banner alone, and
        // stores its time in its own preferences file.
        for (Class<? extends AppCompatActivity> screen : new Class[]{TabbedMainActivity.class, TabbedMainActivityNew.class, LauncherActivity.class}) {
            SharedPreferences prefs = screen == LauncherActivity.class ? app.getSharedPreferences(Links.PREFS_NAME, 0) : defaults;
            // Clearing the key makes each screen start with ads due, whatever the previous loop
            // turn stored.
            prefs.edit().remove("ad_clicked").commit();
            AppCompatActivity activity = start(screen);
            View ads = screen == LauncherActivity.class ? activity.findViewById(R.id.ad_container) : banner(activity);
            assertEquals(View.VISIBLE, ads.getVisibility());
            // Calling onAdClosed on the banner's listener stands for the user closing the ad; the
            // time it stores must lie 3 days ahead, and the toast must name the 3.
            banner(activity).getAdListener().onAdClosed();
            assertDaysAhead(3, prefs.getLong("ad_clicked", 0));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("3"));
            assertEquals(View.INVISIBLE, ads.getVisibility());
        }
        // while that time lies ahead the banner is not shown nor loaded, and "remove ad" is hidden
        TabbedMainActivity main = start(TabbedMainActivity.class);
        // The time stored in the loop is still ahead, so a fresh main screen neither shows nor
        // requests the banner.
        assertEquals(View.INVISIBLE, banner(main).getVisibility());
        assertNull(banner(main).getLastRequest());
        assertFalse(menu(main).findItem(R.id.action_remove_ad).isVisible());
    }

    @Test
    public void aRewardedVideoHidesAdsForSevenDays() {
        ConsentAnswers.known(app, ConsentStatus.PERSONALIZED);
        // The reward type "days" with amount 7 must push "ad_clicked" 7 days ahead on both screens
        // that use the legacy video.
        VideoRewards.nextLoadDelivers("days", 7);
        TabbedMainActivity main = start(TabbedMainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_remove_ad);
        confirm();
        assertDaysAhead(7, defaults.getLong("ad_clicked", 0));
        assertEquals(View.INVISIBLE, banner(main).getVisibility());

        VideoRewards.nextLoadDelivers("days", 7);
        LauncherActivity launcher = start(LauncherActivity.class);
        launcher.findViewById(R.id.removeAdText).performClick();
        confirm();
        assertDaysAhead(7, app.getSharedPreferences(Links.PREFS_NAME, 0).getLong("ad_clicked", 0));
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.removeAdText).getVisibility());
    }

    /**
     * TabbedMainActivityNew uses the newer rewarded ad. With none loaded, confirming "remove ad"
     * only shows the adv_unavailable toast.
     */
    @Test
    public void theNewScreenShowsALoadedRewardedAdOrSaysNoneIsAvailable() {
        ConsentAnswers.known(app, ConsentStatus.NON_PERSONALIZED);
        TabbedMainActivityNew screen = start(TabbedMainActivityNew.class);
        assertEquals("1", banner(screen).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        shadowOf(screen).clickMenuItem(R.id.action_remove_ad);
        confirm();
        assertEquals(app.getString(R.string.adv_unavailable), ShadowToast.getTextOfLatestToast());

        // The ad must be canned before the screen starts loading it, so a fresh screen is started.
        RewardedAds.nextLoadDelivers("days", 7);
        screen = start(TabbedMainActivityNew.class);
        shadowOf(screen).clickMenuItem(R.id.action_remove_ad);
        confirm();
        assertDaysAhead(7, defaults.getLong("ad_clicked", 0));
        assertEquals(View.INVISIBLE, banner(screen).getVisibility());
    }

    @Test
    public void anInterstitialComesOnlyMoreThanSevenDaysOutAndBringsTheBannerBack() {
        ConsentAnswers.known(app, ConsentStatus.PERSONALIZED);
        // A time just over seven days ahead brings no interstitial request, while nine days ahead
        // does.
        defaults.edit().putLong("ad_clicked", System.currentTimeMillis() + 7 * DAY + 60_000).commit();
        start(TabbedMainActivityNew.class);
        assertFalse(InterstitialAds.requested());

        defaults.edit().putLong("ad_clicked", System.currentTimeMillis() + 9 * DAY).commit();
        InterstitialAds.nextLoadDelivers();
        TabbedMainActivityNew screen = start(TabbedMainActivityNew.class);
        assertTrue(InterstitialAds.requested());
        // After the interstitial, "ad_clicked" is reset to about now, so the banner shows again.
        assertDaysAhead(0, defaults.getLong("ad_clicked", 0));
        assertEquals(View.VISIBLE, banner(screen).getVisibility());
    }
}
