/*
 * Stand-in for Google Mobile Ads, which no package registry here serves: an ad service that cannot
 * be reached. Nothing loads; the failure callbacks run. Only code among the tests may make it deliver.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** A rewarded video that never loads. A test may make the next load deliver one (package-private). */
public class RewardedVideoAdStandIn implements RewardedVideoAd {
    /** Set among the tests alone: the reward of the video that the next load delivers, or null. */
    static RewardItem nextReward;
    private RewardItem loadedReward;
    private RewardedVideoAdListener listener;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        loadedReward = nextReward;
        nextReward = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (loadedReward != null) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        });
    }

    @Override
    public boolean isLoaded() {
        return loadedReward != null;
    }

    /** Plays a loaded video to its end: opened, started, rewarded, completed, closed. */
    @Override
    public void show() {
        RewardItem reward = loadedReward;
        if (reward == null || listener == null) return;
        loadedReward = null;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(reward);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoAdClosed();
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        listener = null;
    }
}
