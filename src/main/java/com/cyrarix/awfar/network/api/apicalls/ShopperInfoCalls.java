/*
 * Declares shopper endpoints for profile, location update, the shopper list under a user and order
 * statistics, mixing Call and Single returns.
 */
package com.cyrarix.awfar.network.api.apicalls;

import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.ShopperInfo;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.model.order_statsitic_request.OrderStatsitcRequest;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShopperInfoCalls {
    @GET("getshopperinfo")
    Call<ShopperInfo> GetShopperInfo(@Query("shopper_id") String shopper_id);
    /**
     * Uses the same updateLocation path and query keys as ApiUtils.SedUserLocation, but returns a
     * Single parsed into DefoultResponse instead of a raw body.
     */
    @POST("updateLocation")
    Single<DefoultResponse> updateShopeerLocation(@Query("user_id") String user_id,
                                                  @Query("lat") double Lat,
                                                  @Query("long") double Long);

    @GET("getMyShoppers")
    Single<List<TempShopper>> getShopperList(@Query("user_id") String shopperId);

    /**
     * The Java parameter shopperId is sent under the query key user_id.
     */
    @GET("user/shopper-orders")
    Call<OrderStatsitcRequest> getUserOrderStatistic(@Query("user_id") String shopperId);
}
