/*
 * Declares endpoints for device token, active state, error reporting and location updates, with
 * paths resolved against the base URL of whichever Retrofit creates the proxy. Two endpoints
 * appear twice with identical query parameters: once returning Single for RxJava chains and once
 * returning Call for enqueue or execute.
 */
package com.cyrarix.awfar.network.api.apicalls;

import com.cyrarix.awfar.model.DefaultResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiUtils {
    @POST("updateandroidkey")
    Single<JsonObject> SendTokenRx(@Query("user_id") String user_id, @Query("firebaseUserToken") String firebaseUserToken);

    @POST("updateandroidkey")
    Call<JsonObject> SendToken(@Query("user_id") String user_id, @Query("firebaseUserToken") String firebaseUserToken);

    @POST("updateactive")
    Single<DefaultResponse> SetActiveStateRx(@Query("user_id") String user_id, @Query("active_status") int active_status);

    @POST("updateactive")
    Call<DefaultResponse> SetActiveState(@Query("user_id") String user_id, @Query("active_status") int active_status);



    /**
     * The map goes through the Gson converter as a JSON object; with the managers' Gson settings,
     * entries whose value is null are left out of the body.
     */
    @POST("saveError")
    Single<JsonElement> senError(@Body Map<String, Object> map);

    /**
     * ResponseBody is handed back unparsed, and the caller must close it. lat and long go into the
     * query string as decimal text, so 30.05 becomes lat=30.05.
     */
    @POST("updateLocation")
    Call<ResponseBody> SedUserLocation(@Query("lat") double Lat,
                                        @Query("long") double Long,
                                        @Query("user_id") String user_id);
}
