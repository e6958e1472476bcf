// Stand-in for the ad service's consent form (not rebuilt here): load() loads (or fails with the error set
// here), show() shows and closes with the choice set here; a test may set both; each answer comes later
// on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    /** The choice the user makes on the form. */
    public static ConsentStatus choice = null;
    /** Why the form fails to load, or null when it loads. */
    public static String error = null;

    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        String reason = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) listener.onConsentFormError(reason);
            else listener.onConsentFormLoaded();
        });
    }

    public void show() {
        ConsentStatus answer = choice;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onConsentFormOpened);
        main.post(() -> listener.onConsentFormClosed(answer, false));
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Form options: this form offers every choice. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
