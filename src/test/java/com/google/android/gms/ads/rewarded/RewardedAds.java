package com.google.android.gms.ads.rewarded;

/** Test support: makes the next rewarded ad load deliver an ad with this reward. */
public final class RewardedAds {
    private RewardedAds() {
    }

    public static void reset() {
        RewardedAd.nextReward = null;
    }

    public static void nextLoadDelivers(String type, int amount) {
        RewardedAd.nextReward = new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
    }
}
