package com.google.ads.consent;

import android.content.Context;

/** Test support: makes the consent stand-in answer, which only tests may do. */
public final class ConsentAnswers {
    private ConsentAnswers() {
    }

    public static void reset() {
        ConsentInformation.nextUpdateAnswer = null;
        ConsentForm.nextAnswer = null;
        ConsentForm.nextPrefersAdFree = false;
    }

    /** The next consent update succeeds with this status. */
    public static void nextUpdate(ConsentStatus status) {
        ConsentInformation.nextUpdateAnswer = status;
    }

    /** The next form loads, and the user picks this status (or the ad-free option). */
    public static void nextForm(ConsentStatus status, boolean prefersAdFree) {
        ConsentForm.nextAnswer = status;
        ConsentForm.nextPrefersAdFree = prefersAdFree;
    }

    /** A status the user gave earlier. */
    public static void known(Context context, ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
    }
}
