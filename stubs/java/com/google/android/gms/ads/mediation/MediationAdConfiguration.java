// Stand-in for the ad service's mediation configuration base (not rebuilt here): keeps what its subclasses pass up.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * The fields are public here, while the SDK's MediationAdConfiguration keeps these values private
 * and hands them out through getter methods.
 */
public class MediationAdConfiguration {
    public final Context context;
    public final String adUnitId;
    public final Bundle serverParameters;
    public final Bundle networkExtras;
    public final boolean isTesting;
    public final Location location;
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;
    public final String maxAdContentRating;
    public final String requestId;

    public MediationAdConfiguration(Context context, String adUnitId, Bundle serverParameters, Bundle networkExtras, boolean isTesting,
             Location location, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
             String maxAdContentRating, String requestId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.serverParameters = serverParameters;
        this.networkExtras = networkExtras;
        this.isTesting = isTesting;
        this.location = location;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.requestId = requestId;
    }
}
