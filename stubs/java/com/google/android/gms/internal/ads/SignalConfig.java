// Stand-in for the ad service's signal configuration (not rebuilt here).
package com.google.android.gms.internal.ads;

public class SignalConfig {
}
