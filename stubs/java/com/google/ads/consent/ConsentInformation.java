// Stand-in for the ad service's consent information (not rebuilt here): answers from plain settings
// that a test may set, later on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** Whether consent must be asked here. */
    public static boolean askHere = false;
    /** The stored consent status. */
    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    /** Why the update fails, or null when it answers the status. */
    public static String failure = null;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return askHere;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus answer = status;
        String reason = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) listener.onFailedToUpdateConsentInfo(reason);
            else listener.onConsentInfoUpdated(answer);
        });
    }
}
