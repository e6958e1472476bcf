/*
 * Supplies OkHttp clients with one shared setup: TLS sockets from TLSSocketFactory, the first X509
 * trust manager of the platform's default trust store, and 40-second connect and read timeouts.
 * getAuthClient also adds an interceptor that sends a cookie taken from earlier response headers.
 * getUnsafeOkHttpClient wraps any setup failure in a RuntimeException, so callers such as
 * ApiManager need no throws clause.
 */
package com.seltelix.retrofit.custom;

import android.annotation.SuppressLint;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

/*
 * Builds HTTP clients that check server certificates and host names with the platform defaults.
 */
public final class UnsafeOkHttpClient {

    /**
     * Both timeouts are counted in seconds, as applied through TimeUnit.SECONDS below.
     */
    private static final long CONNECTION_TIME_OUT = 40L;

    private static final long READ_TIME_OUT = 40L;

    public static final UnsafeOkHttpClient INSTANCE = new UnsafeOkHttpClient();

    private UnsafeOkHttpClient() {}

    /**
     * Passing a null KeyStore to init loads the platform's default trusted certificates. The first
     * X509TrustManager found is returned. A KeyStoreException, or finding no such manager, is
     * reported as a KeyManagementException, so callers handle only one checked type.
     */
    private static X509TrustManager platformTrustManager() throws NoSuchAlgorithmException, KeyManagementException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (final KeyStoreException exception) {
            throw new KeyManagementException(exception);
        }
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyManagementException("No X509TrustManager available");
    }

    public final OkHttpClient getAuthClient(final Headers headers) throws KeyManagementException, NoSuchAlgorithmException {
        final X509TrustManager trustManager = platformTrustManager();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Sends the cookie taken from the given headers with every request.
        builder.addInterceptor(chain -> {
            // header() replaces any Cookie header already on the request instead of adding a
            // second one, and the value is looked up in the given headers each time a request
            // proceeds.
            return chain.proceed(chain.request().newBuilder().header("Cookie", headers.get("set-cookie")).build());
        });
        // OkHttp takes the trust manager together with the socket factory. Giving it the same
        // platform manager keeps certificate checks on the default trust store.
        builder.sslSocketFactory(new TLSSocketFactory(), trustManager)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        return builder.build();
    }

    public final OkHttpClient getUnsafeOkHttpClient() {
        try {
            final X509TrustManager trustManager = platformTrustManager();
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(new TLSSocketFactory(), trustManager)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
            return builder.build();
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
