/*
 * Realm-stored product entry keyed by the integer product_id, with image, price, special, name and
 * minimum-weight strings and a size. Both constructors set size to 1 and fill every string except
 * am_min_weight with an empty string. The no-argument one sets the id to -1, and the name/price
 * one sets it to 0. A static helper deletes one stored entry by id, using a Realm the caller owns.
 */
package com.cyrarix.awfar.model;

import android.util.Log;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class AlternativeProduct extends RealmObject implements Serializable {
    private static final String TAG = "AlternativeProduct";

    /**
     * As the primary key, each product_id value can belong to only one stored object.
     */
    @Expose
    @PrimaryKey
    private int product_id;

    @Expose
    private String image;

    @Expose
    private String price;

    @Expose
    private String special;
    private String am_min_weight;
    private String name;
    private int size;

    public AlternativeProduct() {
        this.size = 1;
        setPrice("");
        setName("");
        setSpecial("");
        setImage("");
        setProduct_id(-1);
    }

    public AlternativeProduct(String name, String price) {
        this.size = 1;
        // Every object built this way shares primary key 0, so storing two of them makes the later
        // write replace the earlier one.
        setProduct_id(0);
        setName(name);
        setPrice(price);
        setImage("");
        setSpecial("");
    }

    /**
     * This method begins its own transaction, so the caller must not already be in a transaction
     * on this Realm. It leaves the Realm open for the caller to close.
     */
    public static void DeleteAlternativeProduct(Realm realm, int product_id) {
        Log.e(TAG, "DeleteAlternativeProduct: " + product_id);
        realm.beginTransaction();
        AlternativeProduct alternativeProduct = realm.where(AlternativeProduct.class).equalTo("product_id", product_id).findFirst();
        // an id that is no longer stored, e.g. already removed, leaves nothing to delete
        if (alternativeProduct != null)
            alternativeProduct.deleteFromRealm();
        realm.commitTransaction();

    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getAm_min_weight() {
        return am_min_weight;
    }

    public void setAm_min_weight(String am_min_weight) {
        this.am_min_weight = am_min_weight;
    }
}
