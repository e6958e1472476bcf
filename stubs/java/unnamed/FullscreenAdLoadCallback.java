// Stand-in for the ad service's full-screen ad load callback (not rebuilt here).
package unnamed;

import com.google.android.gms.ads.LoadAdError;

public abstract class FullscreenAdLoadCallback {
    public abstract void onAdLoaded(FullscreenAd ad);

    public abstract void onAdFailedToLoad(LoadAdError adError);
}
