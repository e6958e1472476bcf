// Stand-in for the ad service's request configuration (not rebuilt here): the signal configuration it
// was made from, or null for the default one.
package unnamed;

import com.google.android.gms.internal.ads.SignalConfig;

public class RequestConfig {
    public final SignalConfig signalConfig;

    public RequestConfig(SignalConfig signalConfig) {
        this.signalConfig = signalConfig;
    }
}
