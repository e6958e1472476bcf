// Stand-in for the ad service's request configuration factory (not rebuilt here).
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.SignalConfig;

public final class RequestConfigFactory {
    public static final RequestConfigFactory INSTANCE = new RequestConfigFactory();

    public RequestConfig create(Context context, SignalConfig signalConfig) {
        return new RequestConfig(signalConfig);
    }
}
