/*
 * Builds the Retrofit service for the app's API on a fixed base URL, using the OkHttp client from
 * UnsafeOkHttpClient and a scalars converter so that replies arrive as plain strings.
 */
package com.seltelix.retrofit;

import com.seltelix.retrofit.custom.UnsafeOkHttpClient;
import com.seltelix.retrofit.service.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiManager {

    private static final String API_URL = "http://api.example:16080/";

    public static final ApiManager INSTANCE = new ApiManager();

    private ApiManager() {}

    /**
     * Each call builds a new Retrofit and a new OkHttp client, because nothing is cached here.
     */
    public static final ApiService getService() {
        final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API_URL)
            .client(UnsafeOkHttpClient.INSTANCE.getUnsafeOkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();
        return retrofit.create(ApiService.class);
    }
}
