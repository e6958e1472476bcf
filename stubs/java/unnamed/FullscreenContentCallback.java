// Stand-in for the ad service's full-screen content callback (not rebuilt here).
package unnamed;

public abstract class FullscreenContentCallback {
    public abstract void onAdDismissed();

    public abstract void onAdFailedToShowFullScreenContent(AdFailure adError);
}
