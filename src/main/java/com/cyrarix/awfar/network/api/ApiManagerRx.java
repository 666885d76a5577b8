/*
 * Supplies typed service proxies for the main API, all from one shared Retrofit client with Gson
 * conversion and the RxJava2 call adapter. Each getter calls getInstance, which reuses the static
 * client unless Constants.BASE_URL no longer matches its base URL, and then builds a new one. A
 * changed BASE_URL therefore takes effect on the next getter call, while proxies obtained earlier
 * keep the old URL.
 */
package com.cyrarix.awfar.network.api;

import com.cyrarix.awfar.network.api.apicalls.ApiUtils;
import com.cyrarix.awfar.network.api.apicalls.LoginCalls;
import com.cyrarix.awfar.network.api.apicalls.OrderCalls;
import com.cyrarix.awfar.network.api.apicalls.ShopperInfoCalls;
import com.cyrarix.awfar.utils.Constants;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ApiManagerRx {

    /**
     * Static, so every ApiManagerRx shares one client, and a rebuild triggered through one
     * instance replaces it for all of them.
     */
    private static Retrofit retrofitInstance;

    /**
     * A new Gson and OkHttpClient are made on every call but reach Retrofit only when a rebuild
     * happens. Otherwise the existing client keeps the settings it was built with.
     */
    private Retrofit getInstance() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // rebuild when the configured base URL has changed
        if (retrofitInstance == null || !retrofitInstance.baseUrl().url().toString().equalsIgnoreCase(Constants.BASE_URL)) {
            // The check compares HttpUrl's normalized string with the raw constant, ignoring case.
            // The client is reused only when BASE_URL is already in that normalized form,
            // including the trailing slash HttpUrl adds, and otherwise it is rebuilt. Retrofit
            // also rejects a base URL whose path lacks a trailing slash.
            retrofitInstance = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(Constants.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        // Logs the active base URL at verbose level on every getter call.
        Timber.v("url : %s",retrofitInstance.baseUrl());
        return retrofitInstance;
    }
    public LoginCalls getLoginCalls(){
        return getInstance().create(LoginCalls.class);
    }

    public OrderCalls getOrderCallesRx() {
        return getInstance().create(OrderCalls.class);
    }

    /**
     * Yields the same ApiUtils proxy type as GetApiUtilsCallsInstance; both go through getInstance
     * and so follow the current BASE_URL.
     */
    public ApiUtils getUserCallesRx() {
        return getInstance().create(ApiUtils.class);
    }

    public ShopperInfoCalls getShopperCallesRx() {
        return getInstance().create(ShopperInfoCalls.class);
    }
    public ApiUtils GetApiUtilsCallsInstance() {
        return getInstance().create(ApiUtils.class);
    }

}
