package com.cyrarix.awfar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cyrarix_awfar_model_AddedProductOrderRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm model of a product line filled from JSON by Gson. Every public getter and setter goes
 * through the realmGet$/realmSet$ pair, so a managed instance reads and writes the database rather
 * than the plain fields.
 */
public class AddedProductOrder extends RealmObject implements Serializable,
        com_cyrarix_awfar_model_AddedProductOrderRealmProxyInterface {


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
        // On a Realm proxy the object context must be injected before any realmSet$ call, or the
        // proxy has no context to write through.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Gson uses this no-args constructor, so deserialized and hand-built instances both start
        // with size 1.
        realmSet$size(1);
    }

    /**
     *
     * @return
     * The Size
     */
    public int getSize() {
        return realmGet$size();
    }

    /**
     *
     * @param size
     * The Size
     */
    public void setSize(int size) {
        realmSet$size(size);
    }


    /**
     *
     * @return
     *     The productId
     */
    public String getProductId() { return realmGet$productId(); }

    /**
     *
     * @param productId
     *     The product_id
     */
    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    /**
     *
     * @return
     *     The model
     */
    public String getModel() {
        return realmGet$model();
    }

    /**
     *
     * @param model
     *     The model
     */
    public void setModel(String model) {
        realmSet$model(model);
    }

    /**
     *
     * @return
     *     The maxQuantity
     */
    public String getMaxQuantity() {
        return realmGet$maxQuantity();
    }

    /**
     *
     * @param maxQuantity
     *     The max_quantity
     */
    public void setMaxQuantity(String maxQuantity) {
        realmSet$maxQuantity(maxQuantity);
    }

    /**
     *
     * @return
     *     The quantity
     */
    public String getQuantity() {
        return realmGet$quantity();
    }

    /**
     *
     * @param quantity
     *     The quantity
     */
    public void setQuantity(String quantity) {
        realmSet$quantity(quantity);
    }

    /**
     *
     * @return
     *     The image
     */
    public String getImage() { return realmGet$image(); }

    /**
     *
     * @param image
     *     The image
     */
    public void setImage(String image) {
        realmSet$image(image);
    }

    /**
     *
     * @return
     *     The imageThumb
     */
    public String getImageThumb() { return realmGet$imageThumb(); }

    /**
     *
     * @param imageThumb
     *     The image_thumb
     */
    public void setImageThumb(String imageThumb) {
        realmSet$imageThumb(imageThumb);
    }

    /**
     *
     * @return
     *     The price
     */
    public String getPrice() {
        return realmGet$price();
    }

    /**
     *
     * @param price
     *     The price
     */
    public void setPrice(String price) {
        realmSet$price(price);
    }

    /**
     *
     * @return
     *     The special
     */
    public String getSpecial() {
        return realmGet$special();
    }

    /**
     *
     * @param special
     *     The special
     */
    public void setSpecial(String special) {
        realmSet$special(special);
    }

    /**
     *
     * @return
     *     The cartProductPrice
     */
    public String getCartProductPrice() {
        return realmGet$cartProductPrice();
    }

    /**
     *
     * @param cartProductPrice
     *     The cart_product_price
     */
    public void setCartProductPrice(String cartProductPrice) {
        realmSet$cartProductPrice(cartProductPrice);
    }

    /**
     *
     * @return
     *     The weight
     */
    public String getWeight() {
        return realmGet$weight();
    }

    /**
     *
     * @param weight
     *     The weight
     */
    public void setWeight(String weight) {
        realmSet$weight(weight);
    }

    /**
     *
     * @return
     *     The weightClassId
     */
    public String getWeightClassId() {
        return realmGet$weightClassId();
    }

    /**
     *
     * @param weightClassId
     *     The weight_class_id
     */
    public void setWeightClassId(String weightClassId) {
        realmSet$weightClassId(weightClassId);
    }

    /**
     *
     * @return
     *     The weightClass
     */
    public String getWeightClass() {
        return realmGet$weightClass();
    }

    /**
     *
     * @param weightClass
     *     The weight_class
     */
    public void setWeightClass(String weightClass) {
        realmSet$weightClass(weightClass);
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return realmGet$name();
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     *
     * @return
     *     The descriptionAr
     */
    public String getDescriptionAr() {
        return realmGet$descriptionAr();
    }

    /**
     *
     * @param nameAr
     *     The name_ar
     */
    public void setNameAr(String nameAr) { realmSet$nameAr(nameAr); }

    /**
     *
     * @return
     *     The nameAr
     */
    public String getNameAr() {
        return realmGet$nameAr();
    }

    /**
     *
     * @param description
     *     The description
     */
    public void setDescription(String description) { realmSet$description(description); }

    /**
     *
     * @param descriptionAr
     *     The description_ar
     */
    public void setDescriptionAr(String descriptionAr) {
        realmSet$descriptionAr(descriptionAr);
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return realmGet$description();
    }

    /**
     *
     * @return
     *     The status
     */
    public String getStatus() {
        return realmGet$status();
    }

    /**
     *
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     *
     * @return
     *     The amWeighted
     */
    public Boolean getAmWeighted() {
        return realmGet$amWeighted();
    }

    /**
     *
     * @param amWeighted
     *     The am_weighted
     */
    public void setAmWeighted(Boolean amWeighted) {
        realmSet$amWeighted(amWeighted);
    }

    /**
     *
     * @return
     *     The amMinWeight
     */
    public String getAmMinWeight() {
        return realmGet$amMinWeight();
    }

    /**
     *
     * @param amMinWeight
     *     The am_min_weight
     */
    public void setAmMinWeight(String amMinWeight) {
        realmSet$amMinWeight(amMinWeight);
    }

    /**
     *
     * @return
     *     The amWeightStep
     */
    public String getAmWeightStep() {
        return realmGet$amWeightStep();
    }

    /**
     *
     * @param amWeightStep
     *     The am_weight_step
     */
    public void setAmWeightStep(String amWeightStep) {
        realmSet$amWeightStep(amWeightStep);
    }

    /**
     *
     * @return
     *     The rating
     */
    public Integer getRating() {
        return realmGet$rating();
    }

    /**
     *
     * @param rating
     *     The rating
     */
    public void setRating(Integer rating) {
        realmSet$rating(rating);
    }

    /**
     *
     * @return
     *     The productUrl
     */
    public String getProductUrl() {
        return realmGet$productUrl();
    }

    /**
     *
     * @param productUrl
     *     The product_url
     */
    public void setProductUrl(String productUrl) {
        realmSet$productUrl(productUrl);
    }

    public String getConfigCurrency() {
        return realmGet$configCurrency();
    }

    public void setConfigCurrency(String configCurrency) {
        realmSet$configCurrency(configCurrency);
    }

    /**
     * These accessors touch only the plain fields; on a managed proxy they are overridden to hit
     * the database. Use the public getters and setters, not the fields.
     */
    public String realmGet$amMinWeight() {
        return amMinWeight;
    }

    public void realmSet$amMinWeight(String amMinWeight) {
        this.amMinWeight = amMinWeight;
    }

    public String realmGet$amWeightStep() {
        return amWeightStep;
    }

    public void realmSet$amWeightStep(String amWeightStep) {
        this.amWeightStep = amWeightStep;
    }

    public Boolean realmGet$amWeighted() {
        return amWeighted;
    }

    public void realmSet$amWeighted(Boolean amWeighted) {
        this.amWeighted = amWeighted;
    }

    public String realmGet$cartProductPrice() {
        return cartProductPrice;
    }

    public void realmSet$cartProductPrice(String cartProductPrice) {
        this.cartProductPrice = cartProductPrice;
    }

    public String realmGet$configCurrency() {
        return configCurrency;
    }

    public void realmSet$configCurrency(String configCurrency) {
        this.configCurrency = configCurrency;
    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public String realmGet$descriptionAr() {
        return descriptionAr;
    }

    public void realmSet$descriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    public String realmGet$image() {
        return image;
    }

    public void realmSet$image(String image) {
        this.image = image;
    }

    public String realmGet$imageThumb() {
        return imageThumb;
    }

    public void realmSet$imageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String realmGet$maxQuantity() {
        return maxQuantity;
    }

    public void realmSet$maxQuantity(String maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String realmGet$model() {
        return model;
    }

    public void realmSet$model(String model) {
        this.model = model;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$nameAr() {
        return nameAr;
    }

    public void realmSet$nameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String realmGet$price() {
        return price;
    }

    public void realmSet$price(String price) {
        this.price = price;
    }

    public String realmGet$productId() {
        return productId;
    }

    public void realmSet$productId(String productId) {
        this.productId = productId;
    }

    public String realmGet$productUrl() {
        return productUrl;
    }

    public void realmSet$productUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String realmGet$quantity() {
        return quantity;
    }

    public void realmSet$quantity(String quantity) {
        this.quantity = quantity;
    }

    public Integer realmGet$rating() {
        return rating;
    }

    public void realmSet$rating(Integer rating) {
        this.rating = rating;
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

    public String realmGet$status() {
        return status;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public String realmGet$weight() {
        return weight;
    }

    public void realmSet$weight(String weight) {
        this.weight = weight;
    }

    public String realmGet$weightClass() {
        return weightClass;
    }

    public void realmSet$weightClass(String weightClass) {
        this.weightClass = weightClass;
    }

    public String realmGet$weightClassId() {
        return weightClassId;
    }

    public void realmSet$weightClassId(String weightClassId) {
        this.weightClassId = weightClassId;
    }

}
