/*
 * Builds and caches a Retrofit client for Constants.CS_BASE_URL and hands out OrderCsCalls proxies
 * from it. The first getCsServices call creates the client, and later calls on the same
 * ApiManagerCs reuse it. No RxJava adapter is added, so endpoints created here must return Call.
 */
package com.cyrarix.awfar.network.api;

import com.cyrarix.awfar.network.api.apicalls.OrderCsCalls;
import com.cyrarix.awfar.utils.Constants;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManagerCs {

    /**
     * Cached per ApiManagerCs object rather than statically, so every new manager builds its own
     * Retrofit and OkHttpClient on first use.
     */
    private Retrofit retrofitInstance;
private Retrofit getInstance(){
    // Lenient parsing accepts slightly malformed JSON. The exclusion strategy drops only fields
    // declared by RealmObject itself, not fields of its subclasses. The Gson is built on every
    // call but used only while retrofitInstance is still null.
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
    if (retrofitInstance == null) {
        // The one-minute connect timeout equals the 60-second read and write timeouts; exceeding
        // any of them fails the call with an IOException.
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)

                .build();
        retrofitInstance = new Retrofit.Builder()
                .client(client)
                .baseUrl(Constants.CS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
    return retrofitInstance;
}
    public OrderCsCalls getCsServices(){
        // create returns a new proxy on each call; all proxies share the cached Retrofit.
        return getInstance().create(OrderCsCalls.class);
    }
}
