/*
 * Declares the login, call-center number and logout endpoints; the first two return Single and
 * logout returns Call.
 */
package com.cyrarix.awfar.network.api.apicalls;

import com.cyrarix.awfar.model.CenterNumber;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.User;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * LoginRx sends username and password as query parameters of a GET, so both become part of the
 * request URL.
 */
public interface LoginCalls {
    //for login
    @GET("login")
    Single<User> LoginRx(@Query("username") String username,
                         @Query("password") String password);
    /**
     * The body must be a JSON array to parse into a list of CenterNumber; an object body makes the
     * Single fail with a conversion error.
     */
    @GET("orders/get-call-center-numbers")
    Single<List<CenterNumber>> getCallCenterNumber(@Query("shopper_id") String shopper_id);

    @POST("logout")
    Call<DefaultResponse> LogOut(@Query("user_id") String shopperId, @Query("type") int type);


}
