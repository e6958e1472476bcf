package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdFormat;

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
public final class InternalQueryInfoGenerator {
    public final Context context;
    public final AdFormat format;
    public final SignalConfig signalConfig;

    @GuardedBy("InternalQueryInfoGenerator.class")
    public static QueryInfoGeneratorApi generator = null;

    /**
     * @param context      Application context.
     * @param format       {@link AdFormat} for the request.
     * @param signalConfig {@link SignalConfig} used to build the request config, may be null.
     */
    public InternalQueryInfoGenerator(final Context context, final AdFormat format, final SignalConfig signalConfig) {
        this.context = context;
        this.format = format;
        this.signalConfig = signalConfig;
    }

    /**
     * Creates the generator at most once per process under the class lock, and later calls return
     * the same instance. If creation yields null, generator stays null and the next call tries again.
     */
    public static QueryInfoGeneratorApi getGenerator(final Context context) {
        synchronized (InternalQueryInfoGenerator.class) {
            if (generator == null) {
                generator = AdClientProvider.getInstance().createQueryInfoGenerator(context, new AdapterCreator());
            }
            return generator;
        }
    }

    /**
     * Requests query info and reports failures to the callback.
     *
     * @param callback Query listener callback for return.
     */
    public final void generate(final QueryInfoListener callback) {
        QueryInfoGeneratorApi infoGenerator = getGenerator(context);
        final String INTERNAL_ERROR_QUERY_GENERATOR_NULL = "Internal Error, query info generator is null.";
        final String INTERNAL_ERROR = "Internal Error.";
        // A missing generator is reported through the callback rather than thrown.
        if (infoGenerator != null) {
            WrappedObject context = Wrappers.wrap(this.context);
            // Without a signal config, the request config comes from DefaultRequestConfig instead of the factory.
            RequestConfig adConfig = signalConfig == null ? new DefaultRequestConfig().build() : RequestConfigFactory.INSTANCE.create(this.context, signalConfig);
            // The format is sent by its enum constant name.
            QueryInfoRequest request = new QueryInfoRequest(null, format.name(), null, adConfig);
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
