// Stand-in for the ad service's query-info listener (not rebuilt here).
package unnamed;

public interface QueryInfoListener {
    void onSuccess(String queryInfo);

    void onFailure(String error);
}
