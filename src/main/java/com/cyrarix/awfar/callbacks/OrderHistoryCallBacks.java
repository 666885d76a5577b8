/*
 * Passes a list of ProductReport entries to show as an order's items.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.ProductReport;

import java.util.List;

public interface OrderHistoryCallBacks {
    void showOrderItems(List<ProductReport> model) ;
}
