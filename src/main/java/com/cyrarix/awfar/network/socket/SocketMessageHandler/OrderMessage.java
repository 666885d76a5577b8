/*
 * Turns an incoming socket message, held as a JSONObject, into local order changes and user
 * notifications. getInstance keeps one shared handler and swaps in the message on every call, so
 * getInstance(msg) has to be called right before DetectOrderChanges or NewAssignedOrder, because
 * both read that static message. DetectOrderChanges hands the cancelled and updated arrays to
 * Order and shows one combined notification. NewAssignedOrder accepts the order through the API
 * and, once Order stores it, notifies using the order id as the notification id.
 * UpdateOrderDeliveryTime only forwards its own argument to Order and logs the outcome.
 */
package com.cyrarix.awfar.network.socket.SocketMessageHandler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.MyApplication;
import com.cyrarix.awfar.model.AcceptResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.utils.NotificationUtils;
import com.cyrarix.awfar.view.MainActivity;
import com.google.gson.Gson;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OrderMessage {
    private NotificationUtils notificationUtils;

    /**
     * The message being handled. It is static and replaced by every getInstance call, so the
     * shared instance always works on the most recently passed message.
     */
    private static JSONObject MyOrderMessage;

    /**
     * Opened once in the constructor and kept for the life of the shared instance. It is passed to
     * Order.handleUpdatedOrders for both of that method's Realm parameters.
     */
    private Realm realmInstance;
    private Context context;
    private static OrderMessage Instance;
    /**
     * Filled by DetectOrderChanges and then read by CheckUpdateOrders and CheckCanceledOrders, so
     * those two checks are only meaningful after the optJSONArray calls.
     */
    private JSONArray updatedOrders;
    private JSONArray canceledOrders;


    /**
     * The instance is created on the first call only, but the message is stored on every call,
     * even when the instance already exists.
     */
    public static OrderMessage getInstance(JSONObject msg) {
        if (Instance == null) {
            Instance = new OrderMessage();
        }
        MyOrderMessage = msg;
        return Instance;
    }

    public OrderMessage() {
        this.realmInstance = Realm.getDefaultInstance();
        context= MyApplication.getInstance().getApplicationContext();
        notificationUtils=new NotificationUtils(context);
    }

    // handle updated and cancelled orders from the message and notify the shopper
    public void DetectOrderChanges() {

        // optJSONArray gives null when the key is missing or is not an array. The Check methods
        // count null as zero, so a message without either key produces no notification.
        updatedOrders = MyOrderMessage.optJSONArray("updated_orders");
        canceledOrders = MyOrderMessage.optJSONArray("cancelled_orders");

        Timber.e("OrderMessage: update %s", updatedOrders);
        Timber.e("OrderMessage: canceled %s", canceledOrders);
        // One line is appended per kind of change. For example, a message with both arrays
        // non-empty yields the cancelled string, a newline, the updated string and a newline. An
        // empty body means nothing changed.
        String notifcationBody="";
        if (CheckCanceledOrders() > 0) {

            Order.handleCancelledOrders(canceledOrders);
            notifcationBody=context.getResources().getString(R.string.cancelled_singular)+"\n";
        }

        if (CheckUpdateOrders() > 0) {
            try {

                // If this throws, the updated line is not appended, so the notification shows only
                // the cancellation line, or nothing at all.
                Order.handleUpdatedOrders(realmInstance, realmInstance, updatedOrders);
                notifcationBody=notifcationBody+context.getResources().getString(R.string.updated_singular)+"\n";

            } catch (JSONException e) {
                Timber.e("DetectOrderChanges: %s", e.getMessage());
            }
        }
        // Shown only when something was cancelled or updated. It uses the fixed id 101, unlike the
        // per-order id used for assigned orders.
        if (!notifcationBody.isEmpty())
            notificationUtils.showOrderNotification("",notifcationBody,getPendingIntent(),101);
    }

    private PendingIntent getPendingIntent()
    {
       Intent intent=new Intent(context, MainActivity.class);
      // Opens MainActivity with request code 0 and no flags. Every notification from this class
      // reuses this intent.
      return PendingIntent.getActivity(context,0,intent,0);
    }

    private int CheckCanceledOrders() {

        Timber.e("CheckCanceledOrders: %s",canceledOrders != null ? canceledOrders.length() : 0);
        if (canceledOrders != null)
            return canceledOrders.length();
        else
            return 0;
    }

    private int CheckUpdateOrders() {

        Timber.e("CheckUpdateOrders: %s",updatedOrders != null ? updatedOrders.length() : 0);
        if (updatedOrders != null)
            return updatedOrders.length();
        else
            return 0;
    }

    public void NewAssignedOrder() {
        // order_id comes from the current static message. shopperType is 0 for a driver and 1
        // otherwise.
        String notifcationBody=context.getResources().getString(R.string.AsignedMessage);
        String order_id=MyOrderMessage.optString("order_id");
        int shopperType=Shopper.IsDriver() ? 0 : 1;
        ApiManagerRx manager=new ApiManagerRx();
        manager.getOrderCallesRx().ShopperAcceptOrder( order_id,
                Prefrences.GetLoggedShopper().getUser_id(), shopperType
        ).enqueue(new Callback<AcceptResponse>() {
            @Override
            public void onResponse(Call<AcceptResponse> call, Response<AcceptResponse> response) {
                if (response.body() != null && response.body().getOrder() != null) {
                    Timber.v("NewAssignedOrder:  %s", response.body().getOrder().getOrder_id());
                }
                Timber.v("NewAssignedOrder:  %s", new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isValidOrder()) {
                        if (response.body().getOrder() != null) {
                            Timber.v("NewAssignedOrder: isValidOrder %s", response.body().isValidOrder());
                            // The notification appears only after a successful, valid, non-null
                            // order has been inserted. The numeric order id becomes the
                            // notification id, so each assigned order gets its own entry. A
                            // non-numeric order_id would throw NumberFormatException from
                            // parseInt.
                            if(Order.insertOrder(response.body().getOrder(), Integer.parseInt(Prefrences.GetLoggedShopper().getUser_id()))){
                                notificationUtils.showOrderNotification("",notifcationBody,getPendingIntent(), Integer.parseInt(order_id));

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AcceptResponse> call, Throwable t) {
                Timber.e("onFailure:NewAssignedOrder %s", t.getMessage());
            }
        });

    }

    /**
     * Works on the passed object, not on the stored static message.
     */
    public void UpdateOrderDeliveryTime(JSONObject myOrderMessage){
       if(Order.updateOrderDeliveryTime(myOrderMessage)){
           Timber.v("order date updated success");
       }else{
           Timber.v("order date updated fail");
       }

    }

}
