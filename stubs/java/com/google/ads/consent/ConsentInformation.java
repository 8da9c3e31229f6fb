/*
 * Stand-in for the consent library (com.google.ads.consent), which no package registry here serves:
 * a consent service that cannot be reached. The update fails and no form loads; only code among the
 * tests may make it answer.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The user's consent status, kept in the app's own preferences. The location is never learnt, so it
 * counts as possibly in the EEA.
 */
public class ConsentInformation {
    /** Set among the tests alone: the status the next update answers with, or null for a failure. */
    static ConsentStatus nextUpdateAnswer;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus answer = nextUpdateAnswer;
        nextUpdateAnswer = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                listener.onFailedToUpdateConsentInfo("The consent service cannot be reached");
            } else {
                setConsentStatus(answer);
                listener.onConsentInfoUpdated(answer);
            }
        });
    }
}
