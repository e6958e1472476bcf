// Stand-in for the ad service's request configuration factory (not rebuilt here).
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.h0;

public final class RequestConfigFactory {
    public static final RequestConfigFactory INSTANCE = new RequestConfigFactory();

    public RequestConfig create(Context context, h0 signalConfig) {
        return new RequestConfig(signalConfig);
    }
}
