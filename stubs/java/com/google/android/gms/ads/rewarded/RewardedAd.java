// Stand-in for the ad service's rewarded ad (not rebuilt here): loads and, when shown the first time,
// earns its reward, each answer coming later on the main looper; a shown ad shows no more.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** What a shown ad grants; a test may change it. */
    public static int rewardAmount = 1;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    private boolean shown;

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) return;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(new RewardItem(rewardAmount)));
    }
}
