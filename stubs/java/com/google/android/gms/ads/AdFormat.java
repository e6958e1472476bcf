// Stand-in for the ad service's ad format enum (not rebuilt here).
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, NATIVE
}
