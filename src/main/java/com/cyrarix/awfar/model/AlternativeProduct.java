package com.cyrarix.awfar.model;

import android.util.Log;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cyrarix_awfar_model_AlternativeProductRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class AlternativeProduct extends RealmObject implements Serializable,
        com_cyrarix_awfar_model_AlternativeProductRealmProxyInterface {
    private static final String TAG = "AlternativeProduct";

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

    /**
     * Every string except am_min_weight starts empty rather than null, and product_id starts at
     * -1.
     */
    public AlternativeProduct() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$size(1);
        setPrice("");
        setName("");
        setSpecial("");
        setImage("");
        setProduct_id(-1);
    }

    /**
     * This constructor sets product_id to 0, not -1; unmanaged instances built this way share that
     * key and overwrite each other on insertOrUpdate.
     */
    public AlternativeProduct(String name, String price) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$size(1);
        setProduct_id(0);
        setName(name);
        setPrice(price);
        setImage("");
        setSpecial("");
    }

    /**
     * Begins and commits its own transaction on the caller's Realm, so the caller must not already
     * be inside one. The "product_id" string must match the field name.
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
        return realmGet$product_id();
    }

    public void setProduct_id(int product_id) {
        realmSet$product_id(product_id);
    }

    public String getName() {
        return realmGet$name();

    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public String getPrice() {
        return realmGet$price();
    }

    public void setPrice(String price) {
        realmSet$price(price);
    }

    public String getSpecial() {
        return realmGet$special();
    }

    public void setSpecial(String special) {
        realmSet$special(special);
    }

    public String getAm_min_weight() {
        return realmGet$am_min_weight();
    }

    public void setAm_min_weight(String am_min_weight) {
        realmSet$am_min_weight(am_min_weight);
    }

    public String realmGet$am_min_weight() {
        return am_min_weight;
    }

    public void realmSet$am_min_weight(String am_min_weight) {
        this.am_min_weight = am_min_weight;
    }

    public String realmGet$image() {
        return image;
    }

    public void realmSet$image(String image) {
        this.image = image;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$price() {
        return price;
    }

    public void realmSet$price(String price) {
        this.price = price;
    }

    public int realmGet$product_id() {
        return product_id;
    }

    public void realmSet$product_id(int product_id) {
        this.product_id = product_id;
    }

    public int realmGet$size() {
        return size;
    }

    public void realmSet$size(int size) {
        this.size = size;
    }

    public String realmGet$special() {
        return special;
    }

    public void realmSet$special(String special) {
        this.special = special;
    }
}
