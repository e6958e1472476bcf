package com.seltelix.retrofit;

import com.seltelix.retrofit.custom.UnsafeOkHttpClient;
import com.seltelix.retrofit.service.ApiService;

import unnamed.ap0;
import unnamed.nm0;

public final class ApiManager {

    private static final String API_URL = "http://api.example:16080/";

    public static final ApiManager INSTANCE = new ApiManager();

    private ApiManager() {}

    public final ApiService getService() {
        final nm0 retrofit = new nm0.b()
            .c(API_URL)
            .f(UnsafeOkHttpClient.INSTANCE.getUnsafeOkHttpClient())
            .a(ap0.f())
            .d();
        Object create = retrofit.b(ApiService.class);
        return (ApiService) create;
    }
}
