/*
 * Realm-stored option attached to an ordered product, with its option id, chosen value id, owning
 * order product id and display name, value and type all kept as strings. Product reaches these
 * rows through its option_values list, and the class holds no logic beyond plain getters and
 * setters.
 */
package com.cyrarix.awfar.model;

import io.realm.RealmObject;

public class Option extends RealmObject {
    private String product_option_id;
    private String product_option_value_id;
    /**
     * Holds the same kind of key Product uses as its primary key, so an option can be traced back
     * to its order line.
     */
    private String order_product_id;
    private String name;
    private String value;
    private String type;

    public String getProduct_option_id() {
        return product_option_id;
    }

    public void setProduct_option_id(String product_option_id) {
        this.product_option_id = product_option_id;
    }

    public String getProduct_option_value_id() {
        return product_option_value_id;
    }

    public void setProduct_option_value_id(String product_option_value_id) {
        this.product_option_value_id = product_option_value_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
