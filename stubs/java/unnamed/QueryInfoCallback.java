// Stand-in for the ad service's query-info callback (not rebuilt here): hands the answer on to the listener.
package unnamed;

import com.google.android.gms.internal.ads.l1;

public class QueryInfoCallback {
    public final l1 generator;
    private final QueryInfoListener listener;

    public QueryInfoCallback(l1 generator, QueryInfoListener listener) {
        this.generator = generator;
        this.listener = listener;
    }

    public void onSuccess(String queryInfo) {
        listener.onSuccess(queryInfo);
    }
}
