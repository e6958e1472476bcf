package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import unnamed.RewardedVideoInfo;

/**
 * Constructor parameters default to non-null through the class annotation, although none carries
 * its own annotation.
 */
@ParametersAreNonnullByDefault
public class MediationRewardedAdConfiguration extends MediationAdConfiguration {

    /**
     * Passes the request settings on to {@link MediationAdConfiguration}; the rewarded video argument is not kept.
     */
    public MediationRewardedAdConfiguration(final Context context,
             final String adUnitId,
             final Bundle serverParameters,
             final Bundle networkExtras,
             final boolean isTesting,
             final Location location,
             final int tagForChildDirectedTreatment,
             final int tagForUnderAgeOfConsent,
             final String maxAdContentRating,
             final String storedRequestId,
             final RewardedVideoInfo rewardedVideoInfo) {
        // storedRequestId goes into the last slot of MediationAdConfiguration, the same one
        // MediationInterstitialAdConfiguration fills with mediationInterstitialId.
        super(context, adUnitId, serverParameters, networkExtras, isTesting, location, tagForChildDirectedTreatment,
                tagForUnderAgeOfConsent, maxAdContentRating, storedRequestId);
    }
}
