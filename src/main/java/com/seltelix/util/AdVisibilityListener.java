package com.seltelix.util;

import android.view.View;
import android.widget.FrameLayout;

import unnamed.m1;

/*
 * Makes the ad container visible on the ad callback.
 */
public final class AdVisibilityListener extends m1 {

    private final FrameLayout adContainer;

    public AdVisibilityListener(final FrameLayout layout) {
        adContainer = layout;
    }

    @Override
    public void q() {
        super.q();
        adContainer.setVisibility(View.VISIBLE);
    }
}
