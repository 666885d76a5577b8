package com.cyrarix.awfar.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

/**
 * Realm table of returned order lines, one row per order_product_id. The key is required, so it
 * may never be null. Every helper opens the default Realm and closes it before returning.
 */
public class ReturnedProduct extends RealmObject implements Serializable {
    @PrimaryKey
   @Required
   private String order_product_id;
    private String comment;
    private String order_id;

    /**
     * copyToRealm does not update existing rows, so inserting an order_product_id that is already
     * stored throws inside the open transaction.
     */
    public static void insertReturnedProduct(final ReturnedProduct returnedProduct) {
        Realm realm = Realm.getDefaultInstance();
        // All writes must be wrapped in a transaction to facilitate safe multi threading
        realm.beginTransaction();
// Copy the object to Realm. Any further changes must happen on realmObject
        realm.copyToRealm(returnedProduct);
        realm.commitTransaction();
        realm.close();
    }

    public static void DeleteReturnedProduct(String orderProductId) {
        Realm realm = Realm.getDefaultInstance();
        // All writes must be wrapped in a transaction to facilitate safe multi threading
        realm.beginTransaction();
        // findFirst returns null when no row matches, so the id must already be stored or the next
        // line throws.
        ReturnedProduct returnedProduct = realm.where(ReturnedProduct.class).equalTo("order_product_id", orderProductId)
                .findFirst();
        returnedProduct.deleteFromRealm();

        realm.commitTransaction();
        realm.close();
    }
public static void UpdatecommentReturnedProduct(String orderProductId,String comment){
    Realm realm = Realm.getDefaultInstance();
    // All writes must be wrapped in a transaction to facilitate safe multi threading
    realm.beginTransaction();
    // Same precondition as deletion: a row for orderProductId must already exist.
    ReturnedProduct returnedProduct = realm.where(ReturnedProduct.class).equalTo("order_product_id", orderProductId)
            .findFirst();
    returnedProduct.setComment(comment);

    realm.commitTransaction();
    realm.close();
}
    public static void DeleteAllReturnedProduct() {
        Realm realm = Realm.getDefaultInstance();
        // All writes must be wrapped in a transaction to facilitate safe multi threading
        realm.beginTransaction();
        RealmResults<ReturnedProduct> returnedProducts = realm.where(ReturnedProduct.class)
                .findAll();
        // With no stored rows this deletes nothing and does not fail.
        returnedProducts.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
    public static void DeleteAllReturnedProductByOrderId(String orderId) {
        Realm realm = Realm.getDefaultInstance();
        // All writes must be wrapped in a transaction to facilitate safe multi threading
        realm.beginTransaction();
        // order_id is matched as an exact string.
        RealmResults<ReturnedProduct> returnedProducts = realm.where(ReturnedProduct.class).equalTo("order_id", orderId)
                .findAll();
        returnedProducts.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
    // The results stay tied to the Realm opened here, which is left open so they can be read.
    public static RealmResults<ReturnedProduct> GetAllReturnedProductByOrderId(String orderId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<ReturnedProduct> returnedProducts = realm.where(ReturnedProduct.class).equalTo("order_id", orderId)
                .findAll();
        realm.commitTransaction();
        return returnedProducts;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
