/*
 * Builds one Retrofit client on Google's base address with a Gson converter, lazily on first use,
 * and hands out OrderCalls services bound to it.
 */
package com.cyrarix.awfar.network.api;

import com.cyrarix.awfar.network.api.apicalls.OrderCalls;
import com.cyrarix.awfar.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Google's maps web API, for geocoding an order's address.
 */
public class GoogleApiManager {
    private Retrofit retrofitInstance;

    /**
     * Built on the first call and reused afterwards by this instance; a new GoogleApiManager
     * builds its own client.
     */
    private Retrofit getInstance() {
        if (retrofitInstance == null) {
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(Constants.GOOGLE_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitInstance;
    }

    /**
     * Each call creates a fresh service proxy, though all of them share the cached client.
     */
    public OrderCalls getOrderCalls() {
        return getInstance().create(OrderCalls.class);
    }
}
