/*
 * Actions on an Order: print reset, delete, pay, transfer, and push a map of delivery state
 * updates.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.Order;

import java.util.Map;

public interface OrderDeliveryCallBack {

    void orderPrintreset(Order ord) ;
    void deleteOrder(Order order) ;
    void SendDeliveryState(Map<String, Object> childUpdates) ;
    void showOrderPayForDialog(Order item) ;
    void transferOrder(Order item) ;
}
