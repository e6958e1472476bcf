/*
 * Provides helpers for banner ads and the current date. A day check decides whether ads may show.
 * createAdSize turns the container's width into an anchored adaptive banner size. setupAdView
 * places the banner once, requests an ad only when the network is up, and forwards the host
 * lifecycle to the ad view.
 */
package com.seltelix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppUtils;

public final class CommonUtils {

    public static final CommonUtils INSTANCE = new CommonUtils();

    // Ads are switched off on 2021-02-24 and 2021-02-25.
    public final boolean isAdsAllowed() {
        // Returns false only when the yyyyMMdd string from getToday equals one of the two fixed
        // days.
        return !getToday().equals("20210224") && !getToday().equals("20210225");
    }

    public final AdSize createAdSize(final Context context, final WindowManager wm, final FrameLayout adViewContainer) {
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final float density = outMetrics.density;
        float adWidthPixels = adViewContainer.getWidth();
        // Before layout the container has no width, so the screen width is used.
        if (adWidthPixels == 0.0F) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // AdSize expects density-independent pixels. For example, a 1080-pixel width at density
        // 2.75 gives 392 after the cast truncates it.
        final int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        return adSize;
    }

    @SuppressLint("SimpleDateFormat")
    public final String getToday() {
        // Formats with the device's default time zone and locale, so the day changes at local
        // midnight.
        final String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        return today;
    }

    public final void setupAdView(final Context context, final AdView adView, final String adUnitId,
                                  final AdSize adSize, final Lifecycle lifecycle, final FrameLayout adContainer) {
        // A banner placed on an earlier resume keeps its request and lifecycle observer.
        if (adContainer.getChildCount() > 0) return;
        // Unit id and size are set before loadAd, which needs both.
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adContainer.addView(adView);
        // With no network, the view is still added and observed but no request is made. No
        // listener is attached in that case, so the container's visibility stays unchanged.
        if (AppUtils.INSTANCE.isNetworkAvailable(context)) {
            final AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
            final AdVisibilityListener adListener = new AdVisibilityListener(adContainer);
            adView.setAdListener(adListener);
        }
        // Passes the screen's lifecycle on to the ad view.
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
            public final void onResume() {
                adView.resume();
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
            public final void onPause() {
                adView.pause();
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
            public final void onDestroy() {
                // After ON_DESTROY the lifecycle sends no more events, so destroy is the last call
                // this observer makes on the view.
                adView.destroy();
            }
        });
    }
}
