/*
 * Callback that hands a Product back so it is returned to its order.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.Product;

public interface ReturnedOrderCalls {

    void returnProdutToOrder(Product product);
}
