// Stand-in for the ad service's client provider (not rebuilt here): its generator answers with query info
// made from the request.
package unnamed;

import android.content.Context;

public final class AdClientProvider {
    private static final AdClientProvider INSTANCE = new AdClientProvider();

    public static AdClientProvider getInstance() {
        return INSTANCE;
    }

    public QueryInfoGeneratorApi createQueryInfoGenerator(Context context, AdapterCreator creator) {
        return (wrapped, request, callback) -> callback.onSuccess("format=" + request.format
                + ";signals=" + (request.config.signalConfig != null));
    }
}
