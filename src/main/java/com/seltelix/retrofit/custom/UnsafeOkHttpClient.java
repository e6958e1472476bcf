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

import unnamed.ad0;
import unnamed.yw;

/*
 * Builds HTTP clients that check server certificates and host names with the platform defaults.
 */
public final class UnsafeOkHttpClient {

    private static final long CONNECTION_TIME_OUT = 40L;

    private static final long READ_TIME_OUT = 40L;

    public static final UnsafeOkHttpClient INSTANCE = new UnsafeOkHttpClient();

    private UnsafeOkHttpClient() {}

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

    public final ad0 getAuthClient(final yw headers) throws KeyManagementException, NoSuchAlgorithmException {
        final X509TrustManager trustManager = platformTrustManager();
        final ad0.b builder = new ad0.b();
        // Sends the cookie taken from the given headers with every request.
        builder.a(chain -> {
            return chain.b(chain.c().g().b("Cookie", headers.c("set-cookie")).a());
        });
        builder.f(new TLSSocketFactory(), trustManager)
            .e(40L, TimeUnit.SECONDS)
            .c(40L, TimeUnit.SECONDS);
        final ad0 okHttpClient = builder.b();
        return okHttpClient;
    }

    public final ad0 getUnsafeOkHttpClient() {
        try {
            final X509TrustManager trustManager = platformTrustManager();
            final ad0.b builder = new ad0.b();
            builder.f(new TLSSocketFactory(), trustManager)
                .e(40L, TimeUnit.SECONDS)
                .c(40L, TimeUnit.SECONDS);
            final ad0 okHttpClient = builder.b();
            return okHttpClient;
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
