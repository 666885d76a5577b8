/*
 * Declares the syncOrders POST, whose string map Gson writes as a JSON object and whose raw
 * ResponseBody the caller must read and close; ApiManagerCs creates its proxy.
 */
package com.cyrarix.awfar.network.api.apicalls;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderCsCalls {
    @POST("syncOrders")
    Call<ResponseBody> syncOrder(@Body Map<String,String> map);
}
