// Stand-in for the ad service's query-info generator (not rebuilt here).
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.w1;

public interface QueryInfoGeneratorApi {
    void requestQueryInfo(WrappedObject context, w1 request, QueryInfoCallback callback) throws RemoteException;
}
