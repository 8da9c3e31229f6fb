/*
 * Stand-in for Google Mobile Ads, which no package registry here serves: an ad service that cannot
 * be reached. Nothing loads; the failure callbacks run. Only code among the tests may make it deliver.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A rewarded ad. load() fails; a test may make the next load deliver one (package-private). */
public class RewardedAd {
    /** Set among the tests alone: the reward of the ad that the next load delivers, or null. */
    static RewardItem nextReward;
    private final RewardItem reward;
    private FullScreenContentCallback callback;

    RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        RewardItem reward = nextReward;
        nextReward = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) loadCallback.onAdLoaded(new RewardedAd(reward));
            else loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "The ad service cannot be reached"));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad to its end: shown, reward earned, dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(reward);
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
