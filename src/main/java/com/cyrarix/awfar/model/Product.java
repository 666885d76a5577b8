/*
 * Realm-stored order line that also carries static helpers to query and change such rows, matched
 * either by order_product_id, the primary key, or by order_id. Some helpers work on a Realm the
 * caller passes in, others open the default instance and close it themselves, and every write goes
 * through its own begin/commit transaction. Collection is tracked with the exist and
 * collection_status codes, returns with returned and returnedQuantity, and alternatives through
 * the scanned and manual lists. Adding an alternative also flags the owning order through
 * Order.setOrderUsedAlter, and rows with deleted == 1 are skipped when an order's collection is
 * judged.
 */
package com.cyrarix.awfar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import timber.log.Timber;

public class Product extends RealmObject implements Serializable {
    private static final String TAG = "Product";
    @Ignore
    public static final int ORDER_PRODUCT_STATUS_NOT_RETURNED = 0;
    @Ignore
    public static final int ORDER_PRODUCT_STATUS_RETURNED = 1;
    /**
     * Shares the value 1 with ORDER_PRODUCT_STATUS_RETURNED, but the two are stored in different
     * fields (exist versus returned), so they never clash.
     */
    @Ignore
    public static final int ORDER_PRODUCT_STATUS_EXIST = 1;
    @Ignore
    public static final int ORDER_PRODUCT_STATUS_NOT_EXIST = 2;

    /**
     * A new row holds collection_status 0, which is neither code: getMissingProducts will not list
     * it and ProductsIsCollected counts it as collected, since only 2 means not collected.
     */
    @Ignore
    public static final int COLLECTION_STATUS_COLLECTED = 1;
    @Ignore
    public static final int COLLECTION_STATUS_NOT_COLLECTED = 2;

    private String product_id;
    /**
     * Every single-row lookup in this class goes through this key, so it must be unique per order
     * line.
     */
    @PrimaryKey
    private String order_product_id;
    private String product_name;
    private String order_id;
    private String quantity;
    private String weight;
    private String price;
    private String total;
    private String model;
    /**
     * Holds ORDER_PRODUCT_STATUS_NOT_RETURNED (0) or ORDER_PRODUCT_STATUS_RETURNED (1);
     * GetAllReturnedProductByOrderId filters on 1.
     */
    private int returned;
    private int exist;
    private int collection_status;
    private String collector_comment;
    /**
     * Read and written through getImage and setImage rather than getters named after the field.
     */
    @Expose
    @SerializedName("product_image_url")
    private String product_image_url;
    private RealmList<Option> option_values;
    private RealmList<Category> categories;
    private int order_status_id;
    @SerializedName("manual_products")
    private RealmList<AlternativeProduct> manual_products;
    @SerializedName("scanned_products")
    private RealmList<AlternativeProduct> scanned_products;
    private double collector_price;
    /**
     * 1 marks the line as deleted; getMissingProducts keeps only rows with 0, and the collection
     * checks skip rows with 1.
     */
    private int deleted;
    private String image_thumb;
    private int returnedQuantity;
    private String customer_comment;
    private String storeName;
    private String store_id;
    /**
     * Starts each new line as not returned with no returned quantity.
     */
    public Product() {
        setReturned(ORDER_PRODUCT_STATUS_NOT_RETURNED);
        setReturnedQuantity(0);
    }

    /**
     * Silently does nothing when no row has the key; opens its own transaction, so the caller must
     * not already be inside one on this Realm.
     */
    public static void SetReturned(Realm realm, String order_product_id, int returned_status) {
        Product selectProduct = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst();
        if (selectProduct != null) {
            realm.beginTransaction();
            selectProduct.setReturned(returned_status);
            realm.commitTransaction();
        }
    }

    /**
     * Writes returnedQuantity, not quantity; like SetReturned it is a no-op for an unknown key.
     */
    public static void setQuantit(Realm realm, String order_product_id, int quantity) {
        Product selectProduct = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst();
        if (selectProduct != null) {
            realm.beginTransaction();
            selectProduct.setReturnedQuantity(quantity);
            realm.commitTransaction();
        }
    }

    /**
     * Returns live results for every line of the order, including deleted ones.
     */
    public static RealmResults<Product> getProducts(Realm realm, String orderId) {
        return realm.where(Product.class).equalTo("order_id", orderId).findAll();
    }

    /**
     * true sets exist 1 and collection_status 1; false sets exist 2 and collection_status 2. A
     * missing row throws inside the open transaction, which the catch cancels and logs.
     */
    public static void SetProductCollectedState(Realm realm, String product_id, boolean status) {
        try {
            Product selectProduct = realm.where(Product.class).equalTo("order_product_id", product_id).findFirst();
            realm.beginTransaction();
            selectProduct.setExist(status ? ORDER_PRODUCT_STATUS_EXIST : ORDER_PRODUCT_STATUS_NOT_EXIST);
            selectProduct.setCollection_status(status ? COLLECTION_STATUS_COLLECTED : COLLECTION_STATUS_NOT_COLLECTED);
            realm.commitTransaction();
            // Reads the value back from the Realm only so it can be logged.
            int product_status = realm.where(Product.class).equalTo("order_product_id", product_id).findFirst().getCollection_status();
            Timber.e("SetProductCollectedState: %s", product_status);
        } catch (Exception e) {
            // do not leave the realm stuck in an open write transaction
            if (realm.isInTransaction())
                realm.cancelTransaction();
            Timber.e("SetProductCollectedState: %s", e.getMessage());
        }
    }

    /**
     * Returns the row with this primary key, or null when none matches.
     */
    public static Product getProduct(String productID) {
        Realm realm = Realm.getDefaultInstance();
        Product product = realm.where(Product.class).equalTo("order_product_id", productID).findFirst();
        realm.close();
        return product;
    }

    public static Product getUnmanagedProduct(String productID) {
        Realm realm = Realm.getDefaultInstance();
        Product product = realm.where(Product.class).equalTo("order_product_id", productID).findFirst();
        // Copying before close detaches the object so its fields stay readable after the Realm is
        // gone.
        product = product != null ? realm.copyFromRealm(product) : null;
        realm.close();
        return product;
    }


    /**
     * Returns null instead of results if the refresh or the query throws.
     */
    public static RealmResults<Product> getProducts(Realm realm, String storeId, String orderId) {
        RealmResults<Product> products = null;
        try {

            // Moves this Realm to the latest version so rows written from other instances show up
            // in the query.
            realm.refresh();

            products = realm.where(Product.class).equalTo("order_id", orderId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Lists lines of the order marked not collected (2) and not deleted (0); returns null if the
     * query fails.
     */
    public static RealmResults<Product> getMissingProducts(String orderId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Product> products = null;
        try {
            products = realm.where(Product.class)
                    .equalTo("order_id", orderId)
                    .equalTo("collection_status", Product.COLLECTION_STATUS_NOT_COLLECTED)
                    .equalTo("deleted", 0)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Like the two-argument getProducts, but without the exception guard.
     */
    public static RealmResults<Product> getOldProducts(Realm realm, String orderId) {
        realm.refresh();
        return realm.where(Product.class).equalTo("order_id", orderId).findAll();
    }

    /**
     * Deletes every line of the order, then closes the Realm the caller passed in, even if the
     * delete failed, so the caller must not use that instance afterwards.
     */
    public static void delete(Realm realm, String order_id) {
        try {
            RealmResults<Product> products = getProducts(realm, order_id);
            realm.beginTransaction();
            products.deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
    }

    /**
     * The add and the order lookup run in separate steps; the order is flagged as using
     * alternatives only after the list add reports success.
     */
    public static boolean setAlternativescanned(final AlternativeProduct product, String order_product_id) {
        boolean done;
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        Product product_object = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst();
        done = product_object.getScanned_products().add(product);
        realm.commitTransaction();
        String orderID = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst().getOrder_id();
        realm.close();

        if (done)
            Order.setOrderUsedAlter(orderID, true);
        return done;
    }

    /**
     * Sets the alternative's id to the current AlternativeProduct count plus one, so with 4 stored
     * it gets 5; done stays false if the line is missing.
     */
    public static boolean setAlternativemanaul(final AlternativeProduct product, String order_product_id) {
        boolean done = false;
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        Product product_object = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst();
        int id = (int) (realm.where(AlternativeProduct.class).count() + 1);
        product.setProduct_id(id);
        if (product_object != null) {
            // A line with no manual list yet gets a new one holding just this product.
            if (product_object.getManual_products() == null)
                product_object.setManual_products(new RealmList<>(product));
            else
                product_object.getManual_products().add(product);
            done = true;
        }

        realm.commitTransaction();
        String orderID = realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst().getOrder_id();

        realm.close();

        if (done)
            Order.setOrderUsedAlter(orderID, true);
        return done;
    }

    /**
     * Deleted lines are ignored, and a single line with status 2 makes this false; an order with
     * no lines, or with only deleted ones, counts as collected.
     */
    public static boolean ProductsIsCollected(Order order) {
        for (Product product : order.getProducts()) {
            if (product.isDeleted() == 1)
                continue;
            if (product.getCollection_status() == COLLECTION_STATUS_NOT_COLLECTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any line is both deleted and marked collected.
     */
    public static boolean IsDeletedProductChecked(Order order) {
        for (Product product : order.getProducts()) {
            if (product.isDeleted() == 1 && product.getCollection_status() == COLLECTION_STATUS_COLLECTED)
                return true;
        }
        return false;
    }

    /**
     * Opens and closes its own default Realm around a single-field write, so it must not be called
     * inside an open transaction on the same thread.
     */
    public static void setCloolectorComment(String productId, String comment) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Product.class).equalTo("order_product_id", productId).findFirst().setCollector_comment(comment);
        realm.commitTransaction();
        realm.close();
    }

    public int getReturnedQuantity() {
        return returnedQuantity;
    }

    public void setReturnedQuantity(int returnedQuantity) {
        this.returnedQuantity = returnedQuantity;
    }

    /**
     * The Realm opened here is left open, so the returned results stay live; returned lines are
     * those with returned == 1.
     */
    public static RealmResults<Product> GetAllReturnedProductByOrderId(String orderId) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<Product> realmResults = realm.where(Product.class)
                .equalTo("order_id", orderId)
                .equalTo("returned", ORDER_PRODUCT_STATUS_RETURNED)
                .findAll();
        realm.commitTransaction();
        return realmResults;
    }

    /**
     * Gathers the line's alternatives into one detached list, scanned items first and then manual
     * ones, skipping null or empty lists.
     */
    public static RealmList<AlternativeProduct> getScannedAndManualProducts(String order_product_id) {

        RealmList<AlternativeProduct> alternativeProducts = new RealmList<>();

        Realm realm = Realm.getDefaultInstance();
        // The copy is detached from the Realm, so the list built from it stays usable after the
        // close below.
        Product selected_product = realm.copyFromRealm(realm.where(Product.class).equalTo("order_product_id", order_product_id).findFirst());

        if (selected_product.getScanned_products() != null && selected_product.getScanned_products().size() > 0)
            alternativeProducts.addAll(selected_product.getScanned_products());
        if (selected_product.getManual_products() != null && selected_product.getManual_products().size() > 0)
            alternativeProducts.addAll(selected_product.getManual_products());
        realm.close();

        return alternativeProducts;
    }

    public int getReturned() {
        return returned;
    }

    public void setReturned(int returned) {
        this.returned = returned;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public void setOrder_product_id(String order_product_id) {
        this.order_product_id = order_product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public String getCollector_comment() {
        return collector_comment;
    }

    public void setCollector_comment(String collector_comment) {
        this.collector_comment = collector_comment;
    }

    /**
     * Backed by product_image_url, the field Gson fills from that JSON key.
     */
    public String getImage() {
        return product_image_url;
    }

    public void setImage(String image) {
        this.product_image_url = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getCustomer_comment() {
        return customer_comment;
    }

    public void setCustomer_comment(String customer_comment) {
        this.customer_comment = customer_comment;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public RealmList<Option> getOption_values() {
        return option_values;
    }

    public void setOption_values(RealmList<Option> option_values) {
        this.option_values = option_values;
    }

    public RealmList<Category> getCategories() {
        return categories;
    }

    public void setCategories(RealmList<Category> categories) {
        this.categories = categories;
    }

    public int getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(int order_status_id) {
        this.order_status_id = order_status_id;
    }

    public RealmList<AlternativeProduct> getScanned_products() {
        return scanned_products;
    }

    public void setScanned_products(RealmList<AlternativeProduct> scanned_products) {
        this.scanned_products = scanned_products;
    }

    public RealmList<AlternativeProduct> getManual_products() {
        return manual_products;
    }

    public void setManual_products(RealmList<AlternativeProduct> manual_products) {
        this.manual_products = manual_products;
    }

    public double getCollector_price() {
        return collector_price;
    }

    public void setCollector_price(double collector_price) {
        this.collector_price = collector_price;
    }

    /**
     * Returns the raw 0/1 flag as an int, so callers compare it with 1 rather than using it as a
     * boolean.
     */
    public int isDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
