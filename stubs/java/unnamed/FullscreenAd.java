// Stand-in for the ad service's full-screen ad (not rebuilt here): loads (or fails, when a test sets
// noFill) and, when shown, is dismissed, each answer coming later on the main looper.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class FullscreenAd {
    /** Whether loads fail; a test may set it. */
    public static boolean noFill = false;

    private FullscreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, FullscreenAdLoadCallback callback) {
        boolean fail = noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else callback.onAdLoaded(new FullscreenAd());
        });
    }

    public void setContentCallback(FullscreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissed();
        });
    }
}
