// Stand-in for the ad service's default request configuration (not rebuilt here).
package com.google.android.gms.internal.ads;

import unnamed.RequestConfig;

public class e0 {
    public RequestConfig a() {
        return new RequestConfig(null);
    }
}
