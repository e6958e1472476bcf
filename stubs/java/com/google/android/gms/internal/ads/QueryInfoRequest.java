// Stand-in for the ad service's query-info request (not rebuilt here): what InternalQueryInfoGenerator sends.
package com.google.android.gms.internal.ads;

import unnamed.RequestConfig;

public class QueryInfoRequest {
    public final String a;
    public final String format;
    public final String c;
    public final RequestConfig config;

    public QueryInfoRequest(String a, String format, String c, RequestConfig config) {
        this.a = a;
        this.format = format;
        this.c = c;
        this.config = config;
    }
}
