// Stand-in for the ad service's request configuration (not rebuilt here): the signal configuration it
// was made from, or null for the default one.
package unnamed;

import com.google.android.gms.internal.ads.h0;

public class RequestConfig {
    public final h0 signalConfig;

    public RequestConfig(h0 signalConfig) {
        this.signalConfig = signalConfig;
    }
}
