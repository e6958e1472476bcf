/*
 * Listens for ad callbacks and makes a banner's container visible only once an ad has loaded. If
 * no ad loads, the container keeps whatever visibility it already had.
 */
package com.seltelix.util;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

/*
 * Makes the ad container visible on the ad callback.
 */
public final class AdVisibilityListener extends AdListener {

    private final FrameLayout adContainer;

    public AdVisibilityListener(final FrameLayout layout) {
        adContainer = layout;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // AdsActivity checks this visibility on resume to decide whether to set the banner up
        // again.
        adContainer.setVisibility(View.VISIBLE);
    }
}
