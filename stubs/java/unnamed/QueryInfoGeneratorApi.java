// Stand-in for the ad service's query-info generator (not rebuilt here).
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.QueryInfoRequest;

public interface QueryInfoGeneratorApi {
    void requestQueryInfo(WrappedObject context, QueryInfoRequest request, QueryInfoCallback callback) throws RemoteException;
}
