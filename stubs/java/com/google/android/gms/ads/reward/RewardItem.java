/*
 * Stand-in for Google Mobile Ads, which no package registry here serves: an ad service that cannot
 * be reached. Nothing loads; the failure callbacks run. Only code among the tests may make it deliver.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
