package com.cyrarix.awfar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Realm model of a product line filled from JSON by Gson.
 */
public class AddedProductOrder extends RealmObject implements Serializable {


    private int size;

    /**
     * Primary key: insertOrUpdate with a product_id already stored replaces that row instead of
     * adding a second one.
     */
    @Expose
    @PrimaryKey
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("model")
    private String model;
    /**
     * Quantities, prices and weights stay as the strings received, so parse them before any
     * arithmetic or comparison.
     */
    @Expose
    @SerializedName("max_quantity")
    private String maxQuantity;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("image_thumb")
    private String imageThumb;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("special")
    private String special;
    @Expose
    @SerializedName("config_currency")
    private String configCurrency;
    @Expose
    @SerializedName("cart_product_price")
    private String cartProductPrice;
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("weight_class_id")
    private String weightClassId;
    @Expose
    @SerializedName("weight_class")
    private String weightClass;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("name_ar")
    private String nameAr;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("description_ar")
    private String descriptionAr;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Boxed type, so the value is null when the key is absent from the JSON; unbox with care.
     */
    @Expose
    @SerializedName("am_weighted")
    private Boolean amWeighted;
    @Expose
    @SerializedName("am_min_weight")
    private String amMinWeight;
    @Expose
    @SerializedName("am_weight_step")
    private String amWeightStep;
    /**
     * Boxed type, so the value is null when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("rating")
    private Integer rating;
    @Expose
    @SerializedName("product_url")
    private String productUrl;

    /**
     * No args constructor for use in serialization
     *
     */
    public AddedProductOrder() {
        // Gson uses this no-args constructor, so deserialized and hand-built instances both start
        // with size 1.
        this.size = 1;
    }

    /**
     *
     * @return
     * The Size
     */
    public int getSize() {
        return size;
    }

    /**
     *
     * @param size
     * The Size
     */
    public void setSize(int size) {
        this.size = size;
    }


    /**
     *
     * @return
     *     The productId
     */
    public String getProductId() { return productId; }

    /**
     *
     * @param productId
     *     The product_id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     *
     * @return
     *     The model
     */
    public String getModel() {
        return model;
    }

    /**
     *
     * @param model
     *     The model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     *
     * @return
     *     The maxQuantity
     */
    public String getMaxQuantity() {
        return maxQuantity;
    }

    /**
     *
     * @param maxQuantity
     *     The max_quantity
     */
    public void setMaxQuantity(String maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     *
     * @return
     *     The quantity
     */
    public String getQuantity() {
        return quantity;
    }

    /**
     *
     * @param quantity
     *     The quantity
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     *
     * @return
     *     The image
     */
    public String getImage() { return image; }

    /**
     *
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     *
     * @return
     *     The imageThumb
     */
    public String getImageThumb() { return imageThumb; }

    /**
     *
     * @param imageThumb
     *     The image_thumb
     */
    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    /**
     *
     * @return
     *     The price
     */
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     *     The special
     */
    public String getSpecial() {
        return special;
    }

    /**
     *
     * @param special
     *     The special
     */
    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     *
     * @return
     *     The cartProductPrice
     */
    public String getCartProductPrice() {
        return cartProductPrice;
    }

    /**
     *
     * @param cartProductPrice
     *     The cart_product_price
     */
    public void setCartProductPrice(String cartProductPrice) {
        this.cartProductPrice = cartProductPrice;
    }

    /**
     *
     * @return
     *     The weight
     */
    public String getWeight() {
        return weight;
    }

    /**
     *
     * @param weight
     *     The weight
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     *
     * @return
     *     The weightClassId
     */
    public String getWeightClassId() {
        return weightClassId;
    }

    /**
     *
     * @param weightClassId
     *     The weight_class_id
     */
    public void setWeightClassId(String weightClassId) {
        this.weightClassId = weightClassId;
    }

    /**
     *
     * @return
     *     The weightClass
     */
    public String getWeightClass() {
        return weightClass;
    }

    /**
     *
     * @param weightClass
     *     The weight_class
     */
    public void setWeightClass(String weightClass) {
        this.weightClass = weightClass;
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     *     The descriptionAr
     */
    public String getDescriptionAr() {
        return descriptionAr;
    }

    /**
     *
     * @param nameAr
     *     The name_ar
     */
    public void setNameAr(String nameAr) { this.nameAr = nameAr; }

    /**
     *
     * @return
     *     The nameAr
     */
    public String getNameAr() {
        return nameAr;
    }

    /**
     *
     * @param description
     *     The description
     */
    public void setDescription(String description) { this.description = description; }

    /**
     *
     * @param descriptionAr
     *     The description_ar
     */
    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     *     The amWeighted
     */
    public Boolean getAmWeighted() {
        return amWeighted;
    }

    /**
     *
     * @param amWeighted
     *     The am_weighted
     */
    public void setAmWeighted(Boolean amWeighted) {
        this.amWeighted = amWeighted;
    }

    /**
     *
     * @return
     *     The amMinWeight
     */
    public String getAmMinWeight() {
        return amMinWeight;
    }

    /**
     *
     * @param amMinWeight
     *     The am_min_weight
     */
    public void setAmMinWeight(String amMinWeight) {
        this.amMinWeight = amMinWeight;
    }

    /**
     *
     * @return
     *     The amWeightStep
     */
    public String getAmWeightStep() {
        return amWeightStep;
    }

    /**
     *
     * @param amWeightStep
     *     The am_weight_step
     */
    public void setAmWeightStep(String amWeightStep) {
        this.amWeightStep = amWeightStep;
    }

    /**
     *
     * @return
     *     The rating
     */
    public Integer getRating() {
        return rating;
    }

    /**
     *
     * @param rating
     *     The rating
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     *
     * @return
     *     The productUrl
     */
    public String getProductUrl() {
        return productUrl;
    }

    /**
     *
     * @param productUrl
     *     The product_url
     */
    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getConfigCurrency() {
        return configCurrency;
    }

    public void setConfigCurrency(String configCurrency) {
        this.configCurrency = configCurrency;
    }
}
