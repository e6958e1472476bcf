// Stand-in for the ad service's consent information (not rebuilt here): answers from plain settings
// that a test may set, later on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** Whether consent must be asked here (h()). */
    public static boolean askHere = false;
    /** The stored consent status. */
    public static ConsentStatus status = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean h() {
        return askHere;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus answer = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(answer));
    }
}
