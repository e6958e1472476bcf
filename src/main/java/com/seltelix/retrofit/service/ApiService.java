/*
 * Declares the two POST calls that Retrofit implements. Each sends a fixed cp header and returns
 * the raw body as a String, which relies on a scalars converter.
 */
package com.seltelix.retrofit.service;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @POST("eqInfo")
    @Headers(value = "cp: com.seltelix.earthquake")
    Call<String> getEarthquakeInfo();

    @POST("registryDevice")
    @Headers(value = "cp: com.seltelix.earthquake")
    Call<String> registryDevice(@Body final RequestBody requestBody);
}
