// Stand-in for the ad service's query-info request (not rebuilt here): what l1 sends.
package com.google.android.gms.internal.ads;

import unnamed.RequestConfig;

public class w1 {
    public final String a;
    public final String b;
    public final String c;
    public final RequestConfig d;

    public w1(String a, String format, String c, RequestConfig config) {
        this.a = a;
        this.b = format;
        this.c = c;
        this.d = config;
    }
}
