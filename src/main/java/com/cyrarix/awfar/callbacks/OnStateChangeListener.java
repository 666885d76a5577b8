/*
 * Reports a collection status change for an order product by its ids. Other calls replace a
 * Product, mark it missing, open its details at an index, or delete it for a given reason.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.Product;

public interface OnStateChangeListener {
    void onChange(String orderProductId, String orderId, int collectionStatus);
    void delectCurrentProductAndAddNew(Product product);
    void productMissing(Product product) ;

    void moveToProductDeatails(Product product, Boolean isProductHasPerchage, int index) ;
    void delateBasedOnuser(Product product) ;
    void deleteBadQuality( Product product) ;

    void deleteQuantityLess(Product product);
}
