/*
 * Holds one line of an order as a plain mutable bean: product identity and names, quantity and
 * weight figures, prices, collection flags and free-text comments. Each field is reached through a
 * getter and setter pair that stores or returns it with no checks or conversion. Serializable lets
 * a whole instance be written and read back with Java serialization, and every field is either a
 * primitive or a String, so nothing else has to be serializable for that to work.
 */
package com.cyrarix.awfar.model;

import java.io.Serializable;

public class ProductReport implements Serializable {


    /**
     * Quantity and the weight fields below are plain ints with no range kept. A setter accepts
     * zero or negative values as given, and an unset field reads as 0.
     */
    private int quantity;

    private int weight;

    private String product_image_url;

    private String product_name;

    private String product_name_ar;

    private int weight_step;

    /**
     * order_id and order_line_id are ints while product_id is a String, so comparisons on them
     * differ: the ids here compare by numeric value, product_id by its text.
     */
    private int order_id;


    /**
     * Money values (price, total, collector_price) are held as Strings, not numbers, so any
     * arithmetic needs the caller to parse them first; unset ones read as null.
     */
    private String price;

    private String product_id;

    /**
     * exist, collection_status and weighted are int codes rather than booleans. No set of allowed
     * values is enforced, so whatever the setter receives is stored.
     */
    private int exist;

    private int collection_status;

    private String total;

    private String collector_price;

    private String collector_comment;

    private int order_line_id;


    private String barcode;


    private String customer_comment;

    private int weighted;

    private String alternative_product;

    private int min_weight;

    public String getProduct_name_ar() {
        return product_name_ar;
    }

    public void setProduct_name_ar(String product_name_ar) {
        this.product_name_ar = product_name_ar;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getWeight_step() {
        return weight_step;
    }

    public void setWeight_step(int weight_step) {
        this.weight_step = weight_step;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCollector_price() {
        return collector_price;
    }

    public void setCollector_price(String collector_price) {
        this.collector_price = collector_price;
    }

    public String getCollector_comment() {
        return collector_comment;
    }

    public void setCollector_comment(String collector_comment) {
        this.collector_comment = collector_comment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAlternative_product() {
        return alternative_product;
    }

    public void setAlternative_product(String alternative_product) {
        this.alternative_product = alternative_product;
    }

    public int getOrder_line_id() {
        return order_line_id;
    }

    public void setOrder_line_id(int order_line_id) {
        this.order_line_id = order_line_id;
    }

    public int getMin_weight() {
        return min_weight;
    }

    public void setMin_weight(int min_weight) {
        this.min_weight = min_weight;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getWeighted() {
        return weighted;
    }

    public void setWeighted(int weighted) {
        this.weighted = weighted;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCustomer_comment() {
        return customer_comment;
    }

    public void setCustomer_comment(String customer_comment) {
        this.customer_comment = customer_comment;
    }
}
