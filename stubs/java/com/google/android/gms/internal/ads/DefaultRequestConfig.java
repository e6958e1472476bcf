// Stand-in for the ad service's default request configuration (not rebuilt here).
package com.google.android.gms.internal.ads;

import unnamed.RequestConfig;

public class DefaultRequestConfig {
    public RequestConfig build() {
        return new RequestConfig(null);
    }
}
