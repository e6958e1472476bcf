// Stand-in for the ad service's full-screen ad (not rebuilt here): loads and, when shown, is dismissed,
// each answer coming later on the main looper.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class FullscreenAd {
    private FullscreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, FullscreenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new FullscreenAd()));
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
