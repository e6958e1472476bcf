package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import javax.annotation.concurrent.GuardedBy;

import unnamed.AdClientProvider;
import unnamed.AdapterCreator;
import unnamed.QueryInfoCallback;
import unnamed.QueryInfoGeneratorApi;
import unnamed.QueryInfoListener;
import unnamed.RequestConfig;
import unnamed.RequestConfigFactory;
import unnamed.WrappedObject;
import unnamed.Wrappers;

/**
 * Generates query info through a lazily created, shared generator.
 */
public final class l1 {
    public final Context a;
    public final com.google.android.gms.ads.a b;
    public final h0 c;

    @GuardedBy("InternalQueryInfoGenerator.class")
    public static QueryInfoGeneratorApi d = null;

    /**
     * @param context      Application context.
     * @param format       {@link com.google.android.gms.ads.a} for the request.
     * @param signalConfig {@link h0} used to build the request config, may be null.
     */
    public l1(final Context context, final com.google.android.gms.ads.a format, final h0 signalConfig) {
        this.a = context;
        this.b = format;
        this.c = signalConfig;
    }

    /**
     * Creates the generator at most once per process under the class lock, and later calls return
     * the same instance. If creation yields null, d stays null and the next call tries again.
     */
    public static QueryInfoGeneratorApi a(final Context context) {
        synchronized (l1.class) {
            if (d == null) {
                d = AdClientProvider.getInstance().createQueryInfoGenerator(context, new AdapterCreator());
            }
            return d;
        }
    }

    /**
     * Requests query info and reports failures to the callback.
     *
     * @param callback Query listener callback for return.
     */
    public final void b(final QueryInfoListener callback) {
        QueryInfoGeneratorApi infoGenerator = a(a);
        final String INTERNAL_ERROR_QUERY_GENERATOR_NULL = "Internal Error, query info generator is null.";
        final String INTERNAL_ERROR = "Internal Error.";
        // A missing generator is reported through the callback rather than thrown.
        if (infoGenerator != null) {
            WrappedObject context = Wrappers.wrap(a);
            // Without a signal config, the request config comes from e0 instead of the factory.
            RequestConfig adConfig = c == null ? new e0().a() : RequestConfigFactory.INSTANCE.create(a, c);
            // The format is sent by its enum constant name.
            w1 request = new w1(null, b.name(), null, adConfig);
            try {
                infoGenerator.requestQueryInfo(context, request, new QueryInfoCallback(this, callback));
            } catch (RemoteException e) {
                callback.onFailure(INTERNAL_ERROR);
            }
        } else {
            callback.onFailure(INTERNAL_ERROR_QUERY_GENERATOR_NULL);
        }
    }
}
