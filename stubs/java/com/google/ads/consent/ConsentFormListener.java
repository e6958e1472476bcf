// Stand-in for the ad service's consent form listener (not rebuilt here): c() = loaded, d() = opened.
package com.google.ads.consent;

public interface ConsentFormListener {
    void c();

    void d();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
