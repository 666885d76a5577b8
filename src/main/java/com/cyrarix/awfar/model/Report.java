/*
 * Read-only view of one past order as parsed from the history reply: no constructor or setter
 * fills the fields, so they get their values only from the parser, and each getter returns its
 * field as it stands.
 */
package com.cyrarix.awfar.model;

import java.util.List;

/**
 * An order of the shopper's history (orders/GetOrderReport) with its products.
 */
public class Report {
    private String address;
    private String date;
    /**
     * Amounts such as total, delivery_fee and collector_total are kept as text, exactly as
     * received, so a caller that adds or compares them must parse them first.
     */
    private String total;
    private String delivery_fee;
    private String order_id;
    private String store_name;
    private String order_status_name;
    private String area_name;
    private String city_name;
    private String street;
    private String cs_comment;
    private String customer_comment;
    private String delivery_date;
    private String collector_total;
    private String telephone;
    private String firstname;
    private String lastname;
    /**
     * Products of this order; the getter hands out the list itself rather than a copy, so a change
     * made through it is seen by every holder of this Report.
     */
    private List<ProductReport> products;

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getStreet() {
        return street;
    }

    public String getCs_comment() {
        return cs_comment;
    }

    public String getCustomer_comment() {
        return customer_comment;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getCollector_total() {
        return collector_total;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public List<ProductReport> getProducts() {
        return products;
    }
}
