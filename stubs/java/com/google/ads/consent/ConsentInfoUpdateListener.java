// Stand-in for the ads consent library's ConsentInfoUpdateListener: told the answer to requestConsentInfoUpdate.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    /**
     * The stub's ConsentInformation never calls this; its update always succeeds.
     */
    void onFailedToUpdateConsentInfo(String reason);
}
