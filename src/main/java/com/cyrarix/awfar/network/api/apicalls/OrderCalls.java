/*
 * Declares the order workflow endpoints: store lookup, order checks, acceptance, collection,
 * pricing, returns, missing items, payment, delivery, reports, location and transfers. Parameters
 * travel in three ways: single @Query values, @QueryMap maps whose entries each become a query
 * parameter, and @Body maps that Gson writes as a JSON object. One form-encoded method sends
 * repeated fields. Call methods need enqueue or execute, while Single methods rely on the RxJava
 * adapter.
 */
package com.cyrarix.awfar.network.api.apicalls;

import com.cyrarix.awfar.model.AcceptResponse;
import com.cyrarix.awfar.model.AddProductResponse;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.DeleteProductResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Report;
import com.cyrarix.awfar.model.ResponseReturnQuestion;
import com.cyrarix.awfar.model.StoreInfo;
import com.cyrarix.awfar.model.request_address_info.AddressResponse;
import com.cyrarix.awfar.model.scannResponse;
import com.cyrarix.awfar.model.scannResponseaddProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface OrderCalls {
    /**
     * A POST whose data travels only in the query string, so the request body is empty. The
     * response must be a JSON array of StoreInfo objects.
     */
    @POST("orders/GetStoreInfoByUserid")
    Call<List<StoreInfo>> GetStoreInfoByUserid(@Query("user_id") String userId);

    @POST("orders/CollectorComment")
    Call<DefaultResponse> SendCollectorComment(@Query("order_id") String Order_id,
                                               @Query("user_id") String user_id,
                                               @Query("collector_comment") String CollectorComment);

    /**
     * JsonArray keeps the payload unparsed, so callers read its elements themselves.
     */
    @GET("orders/CheckShoppersOrders")
    Single<JsonArray> checkShopperOrder(@Query("shopper_id") String shopperId);

    @GET("orders/CheckSuperVisorOrders")
    Single<List<Order>> getSuperVisorOrder(@Query("shopper_id") String shopperId, @Query("order_id") String orderId);


    /**
     * The Java parameter shopper_id is sent under the query key user_id; the annotation's key is
     * what the server receives.
     */
    @POST("orders/ShopperAcceptOrder")
    Call<AcceptResponse> ShopperAcceptOrder(@Query("order_id") String order_id,
                                            @Query("user_id") String shopper_id,
                                            @Query("shopper_type") int shopper_type);

    /**
     * Each map entry becomes one query parameter via the value's toString, so {order_id=5} yields
     * order_id=5. A null key or value makes Retrofit throw IllegalArgumentException while building
     * the request.
     */
    @POST("orders/invalidOrder")
    Single<DefoultResponse> makeOrderNotValied(@QueryMap Map<String, Object> map);

    @POST("orders/addNewProduct")
    Single<AddProductResponse> addNewProduct(@QueryMap Map<String, Object> map);

    @POST("orders/deleteProduct")
    Single<DeleteProductResponse> deletProduct(@QueryMap Map<String, Object> map);

    /**
     * Same endpoint and parameters as getScannAddProductRx; only the type Gson parses into
     * differs, so both types must fit the one response shape.
     */
    @GET("orders/getproductbybarcode")
    Single<scannResponse> getScannProductRx(@Query("store_id") String store_id,
                                            @Query("barcode") String barcode
                                            );

    @GET("orders/getproductbybarcode")
    Single<scannResponseaddProduct> getScannAddProductRx(@Query("store_id") String store_id,
                                                         @Query("barcode") String barcode);

    /**
     * Both question endpoints parse into ResponseReturnQuestion, so their JSON must share that
     * shape.
     */
    @GET("orders/get-reasons")
    Single<ResponseReturnQuestion> getReturnQuestion();

    @GET("orders/get_question")
    Single<ResponseReturnQuestion> getOrderReturnQuestion();

    @POST("orders/UpdatePriceNew")
    Single<DefoultResponse> updateProductPrice(@Body Map<String, Object> map);

    @POST("orders/UpdateItemName")
    Single<JsonObject> updateProductName(@Body Map<String, Object> map);

    @FormUrlEncoded
    @POST("orders/returned")
    Single<DefoultResponse> returnedOrderRx(@Field("comment") String comment,
                                            @Field("order_id") String orderId,
                                            @Field("products[]") ArrayList<String> products,
                                            @Field("quantity[]") ArrayList<Integer> quantities,
                                            @Field("question_id") int questiondId);

    /**
     * state is a primitive int, so it is always present; all four query keys are sent on every
     * call.
     */
    @POST("orders/setProductToCollected")
    Call<DefaultResponse> setProductToCollected(@Query("user_id") String user_Id,
                                                @Query("order_id") String order_id,
                                                @Query("order_product_id") String order_product_id,
                                                @Query("product_state") int state);

    @POST("orders/updatetocollected")
    Call<DefaultResponse> UpdateToCollected(@Query("user_id") String user_id,
                                            @Query("order_id") String order_id);

    /**
     * The missing products go as one query value, sent exactly as the caller built the string and
     * URL-encoded by Retrofit.
     */
    @POST("orders/updatetomissing")
    Single<DefoultResponse> sendMissingRx(@Query("user_id") String user_id,
                                          @Query("order_id") String order_id,
                                          @Query("missing_products") String jsonObject);

    @POST("orders/updatetopayedfor")
    Call<DefaultResponse> UpdateToPayedFor(@QueryMap Map<String, Object> map);

    @POST("orders/updateToStartDelivery")
    Call<DefaultResponse> updateToStartDelivery(@Query("user_id") String user_id,
                                                @Query("order_id") String order_id);

    /**
     * offset and type are primitive ints, so they are always appended and cannot be omitted.
     */
    @POST("orders/GetOrderReport")
    Single<List<Report>> getReports(@Query("user_id") String user_id,@Query("offset") int offset, @Query("type") int type);
    @POST("orders/AssignOrderToDriver")
    Call<DefaultResponse> AssignOrderToDriver(@Query("order_id") String order_id);

    @POST("orders/updatelocation/{order_id}/{lat}/{long}")
    Single<String> updateOrderLOcation( @Path("order_id") String orderId,
                                        @Path("lat") Double Lat,
                                        @Path("long") Double Lng);

    @POST("orders/GetQRCode")
    Single<JsonElement> sendBillQrCode(@Body Map<String, Object> map);

    @POST("orders/addCredit")
    Single<DefaultResponse> addReminderValue(@Body Map<String, Object> map);

    @POST("orders/addNewPatient")
    Single<JsonArray> addNewPatient(@Body Map<String, Object> map);

    @POST("orders/insertWayakCardByShopper")
    Single<JsonArray> insertWayakCardShopper(@Body Map<String, Object> map);

    @POST("orders/PushOrderToshopper")
    Single<JsonElement> transOrder(@Body Map<String, Object> map);

    /**
     * Resolved against the same base URL as every other method here, with each map entry becoming
     * a query parameter.
     */
    @GET("geocode/json")
    Call<AddressResponse> getAddressInfo(@QueryMap Map<String, Object> map);

    @POST("orders/changeorderstatus")
    Single<DefaultResponse> changeOrderStatusRx(@QueryMap Map<String, Object> map);

}
