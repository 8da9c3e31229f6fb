/*
 * Stand-in for the consent library (com.google.ads.consent), which no package registry here serves:
 * a consent service that cannot be reached. The update fails and no form loads; only code among the
 * tests may make it answer.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** The consent form. It cannot load here, unless a test gives the answer the user picks. */
public class ConsentForm {
    /** Set among the tests alone: the status the user picks in the next form, or null. */
    static ConsentStatus nextAnswer;
    /** Set among the tests alone: whether the user picks the ad-free option in the next form. */
    static boolean nextPrefersAdFree;
    private final Context context;
    private final ConsentFormListener listener;
    private ConsentStatus answer;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void load() {
        answer = nextAnswer;
        nextAnswer = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (answer == null) listener.onConsentFormError("The consent form cannot be loaded");
            else listener.onConsentFormLoaded();
        });
    }

    /** Opens the loaded form; the user answers and it closes. */
    public void show() {
        if (answer == null || listener == null) return;
        listener.onConsentFormOpened();
        ConsentInformation.getInstance(context).setConsentStatus(answer);
        listener.onConsentFormClosed(answer, nextPrefersAdFree);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
