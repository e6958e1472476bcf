package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import unnamed.MediationExtra;

/**
 * Every constructor parameter defaults to non-null through the class annotation, including
 * location and extra, which carry no annotation of their own.
 */
@ParametersAreNonnullByDefault
public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {

    /**
     * Passes the request settings on to {@link MediationAdConfiguration}; the extra argument is not kept.
     */
    public MediationInterstitialAdConfiguration(@RecentlyNonNull final Context context,
             @RecentlyNonNull final String adUnitId,
             @RecentlyNonNull final Bundle serverParameters,
             @RecentlyNonNull final Bundle networkExtras,
             final boolean isTesting,
             final Location location,
             final int tagForChildDirectedTreatment,
             final int tagForUnderAgeOfConsent,
             @RecentlyNonNull final String maxAdContentRating,
             final MediationExtra extra,
             @RecentlyNonNull final String mediationInterstitialId) {
        // mediationInterstitialId goes into the last slot of MediationAdConfiguration, the same slot that
        // MediationRewardedAdConfiguration fills with storedRequestId.
        super(context, adUnitId, serverParameters, networkExtras, isTesting, location, tagForChildDirectedTreatment,
                tagForUnderAgeOfConsent, maxAdContentRating, mediationInterstitialId);
    }
}
