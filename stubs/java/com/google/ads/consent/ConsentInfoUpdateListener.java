/*
 * Stand-in for the consent library (com.google.ads.consent), which no package registry here serves:
 * a consent service that cannot be reached. The update fails and no form loads; only code among the
 * tests may make it answer.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
