/*
 * Declares a load callback whose only method takes one MediationAdResult; neither type parameter
 * appears in it.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import unnamed.MediationAdResult;

@ParametersAreNonnullByDefault
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    void onSuccess(@RecentlyNonNull MediationAdResult mediationAd);
}
