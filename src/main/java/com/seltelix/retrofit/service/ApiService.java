package com.seltelix.retrofit.service;

import unnamed.ie0;
import unnamed.ja;
import unnamed.rk0;
import unnamed.u8;
import unnamed.zw;

public interface ApiService {

    @ie0("eqInfo")
    @zw(value = "cp: com.seltelix.earthquake")
    ja<String> getEarthquakeInfo();

    @ie0("registryDevice")
    @zw(value = "cp: com.seltelix.earthquake")
    ja<String> registryDevice(@u8 final rk0 requestBody);
}
