/*
 * Stand-in for Google Mobile Ads, which no package registry here serves: an ad service that cannot
 * be reached. Nothing loads; the failure callbacks run. Only code among the tests may make it deliver.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** The legacy rewarded video API. */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
