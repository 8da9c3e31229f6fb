package com.google.android.gms.ads.reward;

/** Test support: makes the next legacy rewarded video load, with this reward. */
public final class VideoRewards {
    private VideoRewards() {
    }

    public static void nextLoadDelivers(String type, int amount) {
        RewardedVideoAdStandIn.nextReward = type == null ? null : new RewardItem() {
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
