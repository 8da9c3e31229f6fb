package com.google.android.gms.ads.interstitial;

/** Test support: tells whether an interstitial was asked for, and makes the next load deliver one. */
public final class InterstitialAds {
    private InterstitialAds() {
    }

    public static void reset() {
        InterstitialAd.loads = 0;
        InterstitialAd.nextLoadDelivers = false;
    }

    public static boolean requested() {
        return InterstitialAd.loads > 0;
    }

    public static void nextLoadDelivers() {
        InterstitialAd.nextLoadDelivers = true;
    }
}
