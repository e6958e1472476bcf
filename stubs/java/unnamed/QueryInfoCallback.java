// Stand-in for the ad service's query-info callback (not rebuilt here): hands the answer on to the listener.
package unnamed;

import com.google.android.gms.internal.ads.InternalQueryInfoGenerator;

public class QueryInfoCallback {
    public final InternalQueryInfoGenerator generator;
    private final QueryInfoListener listener;

    public QueryInfoCallback(InternalQueryInfoGenerator generator, QueryInfoListener listener) {
        this.generator = generator;
        this.listener = listener;
    }

    public void onSuccess(String queryInfo) {
        listener.onSuccess(queryInfo);
    }
}
