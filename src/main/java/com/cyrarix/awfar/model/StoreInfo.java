/*
 * Holds one store's details as a plain bean: private fields with one getter and one setter each,
 * and no other logic. Ids, ranks, flags and amounts are floats, while the coordinates are strings,
 * so any numeric use of Lat and Lng needs parsing first. Instances arrive as JSON lists from the
 * store lookup endpoint.
 */
package com.cyrarix.awfar.model;

import java.io.Serializable;

/**
 * Serializable works because every field is a float or a String. Adding a field of a
 * non-serializable type would make serializing an instance throw NotSerializableException.
 */
public class StoreInfo implements Serializable {
    private float store_id;
    private String name;
    private String url;
    private String ssl;
    private String image_url;
    private float store_type;
    private float am_enabled;
    private String am_nickname_ar;
    private String am_nickname_en;
    private String landing_logo;
    private String landing_logo_mobile;
    private float rank;
    /**
     * Lat and Lng keep their capitalized names, so Gson reads JSON keys with that exact case.
     * setLat and setLng can assign them without this. because the parameters are lowercase.
     */
    private String Lat;
    private String Lng;
    private float customer_fees;
    private float shift;
    private float time;

    public float getStore_id() {
        return store_id;
    }

    public void setStore_id(float store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSsl() {
        return ssl;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public float getStore_type() {
        return store_type;
    }

    public void setStore_type(float store_type) {
        this.store_type = store_type;
    }

    public float getAm_enabled() {
        return am_enabled;
    }

    public void setAm_enabled(float am_enabled) {
        this.am_enabled = am_enabled;
    }

    public String getAm_nickname_ar() {
        return am_nickname_ar;
    }

    public void setAm_nickname_ar(String am_nickname_ar) {
        this.am_nickname_ar = am_nickname_ar;
    }

    public String getAm_nickname_en() {
        return am_nickname_en;
    }

    public void setAm_nickname_en(String am_nickname_en) {
        this.am_nickname_en = am_nickname_en;
    }

    public String getLanding_logo() {
        return landing_logo;
    }

    public void setLanding_logo(String landing_logo) {
        this.landing_logo = landing_logo;
    }

    public String getLanding_logo_mobile() {
        return landing_logo_mobile;
    }

    public void setLanding_logo_mobile(String landing_logo_mobile) {
        this.landing_logo_mobile = landing_logo_mobile;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public float getCustomer_fees() {
        return customer_fees;
    }

    public void setCustomer_fees(float customer_fees) {
        this.customer_fees = customer_fees;
    }

    public float getShift() {
        return shift;
    }

    public void setShift(float shift) {
        this.shift = shift;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
