/*
 * Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob), which no package
 * registry here serves. The app names its class only, as the key of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
