/*
 * Order is a delivery order stored in Realm and read from JSON through Gson, and its static
 * helpers load, filter, update and delete those rows for the logged-in shopper. New orders arrive
 * through insertOrder, which fixes the delivery slot, geocodes the address when lat is 0 and
 * upserts by order_id. Later server changes come in through handleUpdatedOrders,
 * updateOrderDeliveryTime, handleCancelledOrders and setOrderStatus, and deleteCompletedOrders
 * clears finished or off-day rows. The listing queries share one filter: drop cancelled, delivered
 * and not-delivered orders, hide paid-for ones from offline collectors and supervisors, and limit
 * non-supervisors to their own collector_id. Helpers that take a Realm work on the caller's open
 * instance, while those that open the default Realm close it before returning, so managed objects
 * they read are not usable afterwards.
 */
package com.cyrarix.awfar.model;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.request_address_info.AddressResponse;
import com.cyrarix.awfar.network.api.GoogleApiManager;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.Utils;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings({"ALL", "unused"})
public class Order extends RealmObject implements Serializable {

    // The status ids are compared against order_status_id by the queries, the label and colour
    // mappers, LocalStatus and deleteCompletedOrders. @Ignore keeps these constants out of the
    // Realm schema.
    @Ignore
    public static final int ORDER_STATUS_ID_PENDING = 1;
    @Ignore
    public static final int ORDER_STATUS_ID_PROCESSING = 2;
    @Ignore
    public static final int ORDER_STATUS_ID_MISSING = 17;
    @Ignore
    public static final int ORDER_STATUS_ID_PROCESSED = 15;
    @Ignore
    public static final int ORDER_STATUS_ID_CANCELLED = 7;
    @Ignore
    public static final int ORDER_STATUS_ID_RETURN_FROM_CS = 24;
    @Ignore
    public static final int ORDER_STATUS_ID_MODEIFIED = 26;
    @Ignore
    public static final int ORDER_STATUS_ID_PRE_CONFIRMED = 29;
    @Ignore
    public static final int ORDER_STATUS_ID_CONFERMIED = 30;

    public static final int ORDER_STATUS_ID_DELIVERED = 18;
    @Ignore
    public static final int ORDER_STATUS_ID_DELIVERED_INCOMPLETE = 21;
    @Ignore
    public static final int ORDER_STATUS_ID_NOT_DELIVERD = 11;
    @Ignore
    public static final int ORDER_STATUS_ID_PAID_FOR = 25;
    @Ignore
    public static final int ORDER_STATUS_ID_MODEIFIED_DEPARTMENT = 27;
    private static final String TAG = "Order";
    // Primary key. insertOrUpdate and createOrUpdateAllFromJson replace the stored row that has
    // the same order_id instead of adding a second one. getOrder treats a null id as "not found".
    @SerializedName("order_id")
    @PrimaryKey
    @Required
    private String order_id;
    // Holds one of the ORDER_STATUS_ID_* values. Every listing query and both resource mappers
    // branch on it.
    @SerializedName("order_status_id")
    private int order_status_id;
    @SerializedName("order_status_name")
    private String order_status_name;
    // insertOrder overwrites this with its collector_id argument. Non-supervisor queries compare
    // it to the logged shopper's user id parsed as an int.
    @SerializedName("collector_id")
    private int collector_id;
    @SerializedName("collector_name")
    private String collector_name;
    // Sent as the address parameter to the geocoding call in insertOrder when the order arrives
    // with lat 0.
    @SerializedName("shipping_address")
    private String shipping_address;
    @SerializedName("customer_id")
    private int customer_id;

    public String getCollector_name() {
        return collector_name;
    }

    public void setCollector_name(String collector_name) {
        this.collector_name = collector_name;
    }

    public boolean getUsed_alternative() {
        return used_alternative;
    }

    public void setUsed_alternative(boolean used_alternative) {
        this.used_alternative = used_alternative;
    }

    // Set to true by SetOrderToOpen.
    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;

    }

    @SerializedName("store_id")
    private String store_id;
    @SerializedName("firstname")
    private String firstname;

    // Recomputes the stored total from the order's products. Only products with exist == 1 count.
    // For those, returned == 0 adds the product's total string, and returned == 1 adds the
    // unreturned quantity times price. Example: a product with total "30.5" plus one with quantity
    // "5", returnedQuantity 2 and price "4.0" gives 30.5 + 3*4.0 = 42.5; then coupon 2.5 and
    // shipping 5 give 45.0. The result is written to the order and returned. When no order
    // matches, the method returns 0.0 and writes nothing.
    public static double updateTotal(String orderId) {
        double total = 0.0;
        Realm realm = Realm.getDefaultInstance();
        Order order = realm.where(Order.class).equalTo("order_id", orderId).findFirst();
        if (order != null) {

            // Any product whose returned value is neither 0 nor 1 adds nothing. A quantity, price
            // or total that is not numeric throws NumberFormatException before any write begins.
            for (int i = 0; i < order.getProducts().size(); i++) {
                Product product = order.getProducts().get(i);
                if (product.getExist() == 1) {
                    if (product.getReturned() == 0) {
                        total += Double.parseDouble(product.getTotal());
                    }
                    else if(product.getReturned() == 1){
                        total += (Integer.parseInt(product.getQuantity()) -product.getReturnedQuantity())*Double.parseDouble(product.getPrice());
                        Timber.v("price of sellected item %s",((Integer.parseInt(product.getQuantity()) - product.getReturnedQuantity()) * Double.parseDouble(product.getPrice())));
                    }
                }
            }

            // Reads need no transaction, so the write transaction opens only after the products
            // are summed. The coupon is subtracted and the shipping fee added on top of the
            // product sum.
            realm.beginTransaction();
            total = total - order.getCoupon() + order.getShipping_fee();
            order.setTotal(total);
            realm.commitTransaction();

        }
        // Closing the instance invalidates the managed order read above, so only the primitive
        // total leaves the method.
        realm.close();

        return total;
    }

    @SerializedName("deliverstatus")
    private int deliverstatus;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("payment_code")
    private String payment_code;
    // Monetary amounts from the server. updateTotal subtracts coupon and adds shipping_fee.
    // service_fees, credit and sub_total are not used in that sum.
    @SerializedName("service_fees")
    private double service_fees;
    @SerializedName("shipping_fee")
    private double shipping_fee;
    @SerializedName("coupon")
    private double coupon;
    @SerializedName("credit")
    private double credit;
    @SerializedName("total")
    private double total;
    @SerializedName("sub_total")
    private double sub_total;
    // Coordinates of the shipping address. An order whose lat is still 0 when it reaches
    // insertOrder gets lat and longitude from the first geocoding result.
    @SerializedName("lat")
    private double lat;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("km")
    private double km;
    @SerializedName("status")
    private int status;
    @SerializedName("store_name")
    private String store_name;
    // A number of minutes. insertOrder adds it to deliver_date_time to derive delivery_date and
    // delivery_time_from for custom-metro shoppers.
    @SerializedName("store_time")
    private int store_time;
    @SerializedName("customer_type")
    private String customer_type;
    @SerializedName("store_type")
    private int store_type;

    @SerializedName("cs_comment")
    private String cs_comment;
    @SerializedName("delivery_time")
    private String delivery_time;
    // The only key OrderComparator uses for DELIVERY_TIME ordering; it compares these ids as ints.
    @SerializedName("delivery_time_id")
    private int delivery_time_id;

    @SerializedName("date_added")
    private String date_added;

    @SerializedName("in_delivery")
    private boolean in_delivery;
    // Gson reads this field from the JSON key "delivery_from". It is written as an "HH:mm:ss"
    // string, and getAllOrdersSortedByData sorts on it as text. Zero-padded 24-hour strings sort
    // in clock order.
    @SerializedName("delivery_from")
    private String delivery_time_from;
    // A "yyyy-MM-dd" string. shouldBeDeliveredToday parses it to decide whether the order is due
    // today.
    @SerializedName("delivery_date")
    private String delivery_date;

    @SerializedName("used_alternative")
    private boolean used_alternative = false;

    public int getDelivery_time_id() {
        return delivery_time_id;
    }

    public void setDelivery_time_id(int delivery_time_id) {
        this.delivery_time_id = delivery_time_id;
    }

    // Products embedded in the order. updateTotal and haseReturnedProducts walk this list, and
    // updateOrder appends re-created products to it.
    private RealmList<Product> products;
    // Start time for the delivery slot that insertOrder computes. That computation reads it
    // without a null check.
    @SerializedName("deliver_date_time")
    private Date deliver_date_time;
    private String recipientCollectorId;
    private String recipientCollectorName;
    private boolean beingCollected;
    private boolean opened;
    private boolean payment_done = false;

    public int getDistance() {
        return distance;
    }

    // Sort key for getAllOrdersByDistance and getAllOrdersByDistanceAysnc. It stays 0 until
    // setDistance is called.
    private int distance = 0;
    @SerializedName("collector_total")
    private double collector_total;
    @SerializedName("customer_comment")
    private String customer_comment;

    public Date getDeliver_date_time() {
        return deliver_date_time;
    }

    // Filled from the JSON key "product_delete".
    @SerializedName("product_delete")
    private RealmList<Product> deletedProduct;

    public int getVerfiy() {
        return verfiy;
    }

    public void setVerfiy(int verfiy) {
        this.verfiy = verfiy;
    }

    @SerializedName("verfiy")
    private int verfiy;
    // @Ignore keeps this out of Realm. The value lives only on this Java instance, and a copy read
    // back from Realm starts again at PENDING.
    @Ignore
    private LocalStatus localStatus = LocalStatus.PENDING;
    // Set together with changedMessage by updateOrder when the server sends a different
    // delivery_date.
    private boolean changed; //flag
    private String changedMessage; //holds message

    // Returns the shared listing filter as an unsorted, unexecuted query, so callers can add
    // conditions or a sort. The conditions are ANDed. Unlike the methods below, this one does not
    // guard against a missing logged-in shopper. For non-supervisors, user_id must parse as an
    // int.
    public static RealmQuery<Order> getAllOrdersQuery(Realm realm) {
        Shopper shopper = UserCRUD.GetCurrentLoggedUser();

        RealmQuery<Order> allOrdersByDistance = realm.where(Order.class)
                .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_CANCELLED)
                .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_DELIVERED)
                .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_NOT_DELIVERD);

        Timber.v("shopper type : %s", shopper.getRole());

        // Supervisors see every collector's orders. Everyone else sees only rows whose
        // collector_id equals their own id.
        if (shopper.getRole() != Shopper.ROLE_SUBER_VISOR) {
            allOrdersByDistance.equalTo("collector_id", Integer.parseInt(shopper.getUser_id()));
        }


        // Offline collectors and supervisors also lose paid-for orders. Other roles still see
        // them.
        if (shopper.getRole() == Shopper.ROLE_OFFLINE_COLLECTOR || shopper.getRole() == Shopper.ROLE_SUBER_VISOR) {
            Timber.v("shopper type : %s", shopper.getRole());
            allOrdersByDistance.notEqualTo("order_status_id", Order.ORDER_STATUS_ID_PAID_FOR);
        }

        return allOrdersByDistance;
    }

    // Applies the same filter as getAllOrdersQuery, sorted by distance ascending. Returns null
    // when no shopper is logged in, so callers must check. The live results belong to the Realm
    // passed in and are valid only while it stays open.
    public static RealmResults<Order> getAllOrdersByDistance(Realm realm){

        Shopper shopper = UserCRUD.GetCurrentLoggedUser();

        RealmResults<Order> allOrdersByDistance = null;

        if(shopper != null) {
            RealmQuery<Order> queryAllOrdersByDistance = realm.where(Order.class)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_CANCELLED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_DELIVERED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_NOT_DELIVERD)
                    .sort("distance");


            Timber.v("shopper type : %s", shopper.getRole());

            if (shopper.getRole() == Shopper.ROLE_OFFLINE_COLLECTOR || shopper.getRole() == Shopper.ROLE_SUBER_VISOR) {
                Timber.v("shopper type : %s", shopper.getRole());
                queryAllOrdersByDistance.notEqualTo("order_status_id", Order.ORDER_STATUS_ID_PAID_FOR);
            }


            if (shopper.getRole() != Shopper.ROLE_SUBER_VISOR) {
                queryAllOrdersByDistance.equalTo("collector_id", Integer.parseInt(shopper.getUser_id()));
            }

            allOrdersByDistance = queryAllOrdersByDistance
                    .findAll();
        }

        return allOrdersByDistance;


    }

    // Applies the same filter, sorted by order_status_id as a number. For example, PROCESSING (2)
    // comes before PROCESSED (15) and RETURN_FROM_CS (24). Returns null when no shopper is logged
    // in.
    public static RealmResults<Order> getAllOrdersByStatus(Realm realm){
        Shopper shopper = UserCRUD.GetCurrentLoggedUser();

        RealmResults<Order> allOrders = null;

        if(shopper != null) {
            RealmQuery<Order> queryAllOrdersByStatus = realm.where(Order.class)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_CANCELLED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_DELIVERED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_NOT_DELIVERD);

            Timber.v("shopper type : %s", shopper.getRole());

            if (shopper.getRole() == Shopper.ROLE_OFFLINE_COLLECTOR || shopper.getRole() == Shopper.ROLE_SUBER_VISOR) {
                queryAllOrdersByStatus.notEqualTo("order_status_id", Order.ORDER_STATUS_ID_PAID_FOR);
            }

            if (shopper.getRole() != Shopper.ROLE_SUBER_VISOR) {
                queryAllOrdersByStatus.equalTo("collector_id", Integer.parseInt(shopper.getUser_id()));
            }

            allOrders = queryAllOrdersByStatus.sort("order_status_id").findAll();
        }

        return allOrders;
    }

    // Filters only on the shopper's collector_id and applies none of the status exclusions.
    // Results load asynchronously, so the list is empty until Realm reports it loaded. Realm's
    // async queries need a thread with a Looper.
    public static RealmResults<Order> getAllOrdersByDistanceAysnc(Realm realm){

        Shopper shopper = UserCRUD.GetCurrentLoggedUser();
        return realm.where(Order.class)
                .equalTo("collector_id", Integer.parseInt(shopper.getUser_id()))
                .sort("distance")
                .findAllAsync();

    }

    // Applies the same filter, ordered by the delivery_time_from string. Returns null when no
    // shopper is logged in.
    public static RealmResults<Order> getAllOrdersSortedByData(Realm realm) {
        Shopper shopper = UserCRUD.GetCurrentLoggedUser();

        RealmResults<Order> ordersListRealmResults = null;
        if (shopper != null) {
            RealmQuery<Order> allOrders = realm.where(Order.class)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_CANCELLED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_DELIVERED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_NOT_DELIVERD);


            Timber.v("shopper type : %s", shopper.getRole());

            if (shopper.getRole() == Shopper.ROLE_OFFLINE_COLLECTOR || shopper.getRole() == Shopper.ROLE_SUBER_VISOR) {
                allOrders.notEqualTo("order_status_id", Order.ORDER_STATUS_ID_PAID_FOR);
            }


            if (shopper.getRole() != Shopper.ROLE_SUBER_VISOR) {
                allOrders.equalTo("collector_id", Integer.parseInt(shopper.getUser_id()));
            }
            ordersListRealmResults = allOrders.sort("delivery_time_from").findAll();
        }

        return ordersListRealmResults;
    }

    // Stores one order received from the server, all inside one write transaction that rolls back
    // if anything throws. When that happens the method returns false. The geocoding request uses
    // Retrofit's synchronous execute(), so the caller's thread and the write transaction wait for
    // the network. synchronized on the class serialises concurrent inserts.
    synchronized public static boolean insertOrder(final Order order, final int collector_id) {
        final Realm realm = Realm.getDefaultInstance();

        boolean result = true;
        try {
            realm.executeTransaction(realm1 -> {
                // Takes the first Shopper row in this Realm rather than asking UserCRUD. The
                // delivery-slot logic runs only for shoppers flagged custom_metro.
                Shopper shopper = realm1.where(Shopper.class).findFirst();

                if (shopper != null) {
                    if (shopper.isCustom_metro()) {

                        Order storedOrder = realm1.where(Order.class)
                                .equalTo("order_id", order.getOrder_id()).findFirst();
                        // An order already stored keeps its local delivery date and time, so a
                        // fresh copy from the server does not move its slot.
                        if (storedOrder != null) {
                            Timber.v("order is exist order id %s  and delivery date is : %s", storedOrder.getOrder_id(), storedOrder.getDelivery_date());
                            order.setDelivery_time_from(storedOrder.getDelivery_time_from());
                            order.setDelivery_date(storedOrder.getDelivery_date());
                        } else {
                            Timber.v("order is not  exist order id %s  and delivery date is : %s", order.getOrder_id(), order.getDelivery_date());

                            // Example: deliver_date_time at 10:15:00 with store_time 45 adds
                            // 45*60*1000 = 2,700,000 ms, giving delivery_time_from "11:00:00". A
                            // slot pushed past midnight also moves delivery_date to the next day.
                            long delivery_time = order.getDeliver_date_time().getTime();

                            // store_time is in minutes
                            delivery_time = delivery_time + (order.getStore_time() * 60 * 1000);

                            // Both formatters use the device's default time zone. Locale.US keeps
                            // the digits ASCII for the later string sort and date parse.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:ss", Locale.US);

                            String delivery_date = sdf2.format(delivery_time);
                            String delivery_time_from = sdf3.format(delivery_time);
                            Timber.v("order insert time : %s", delivery_time_from);
                            Timber.v("order insert date : %s", delivery_date);
                            order.setDelivery_time_from(delivery_time_from);
                            order.setDelivery_date(delivery_date);
                        }

                    }
                }

                // Whatever collector_id came in the JSON is replaced by the argument.
                order.setCollector_id(collector_id);

                // lat is a primitive, so an order sent without coordinates holds 0
                if (order.getLat() == 0) {

                    try {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("address", order.getShipping_address());
                        paramsMap.put("key", Constants.GOOGLE_KEY);

                        // Only the first address in the response is used. A non-200 reply, an
                        // empty list or any exception leaves lat and longitude at 0, and the order
                        // is still stored.
                        Response<AddressResponse> execute = new GoogleApiManager().getOrderCalls()
                                .getAddressInfo(paramsMap).execute();
                        // isSuccessful() accepts any 2xx code. The extra check narrows it to
                        // exactly 200.
                        if (execute.isSuccessful() && execute.code() == 200) {

                            AddressResponse response = execute.body();
                            Timber.v(response.getStatus());
                            Timber.v("address size : %s", response.getAddresses().size());
                            if (response.getAddresses() != null) {

                                if (!response.getAddresses().isEmpty()) {
                                    Timber.v("lat : %s", response.getAddresses().get(0).getGeometry().getLocation().getLat());
                                    Timber.v("lng : %s", response.getAddresses().get(0).getGeometry().getLocation().getLng());
                                    order.setLat(response.getAddresses().get(0).getGeometry().getLocation().getLat());
                                    order.setLongitude(response.getAddresses().get(0).getGeometry().getLocation().getLng());

                                }

                            }
                        } else {
                            Timber.v("error in google location api : %s ", execute.message());

                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }


                }


                // Replaces any row with the same order_id, together with the objects it
                // references.
                realm1.insertOrUpdate(order);

                // exist is reset from each product's collection_status. updateTotal counts only
                // products whose exist is 1.
                RealmResults<Product> products = Product.getProducts(realm1, order.getOrder_id());
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setExist(products.get(i).getCollection_status());
                }

            });
        } catch (Exception ex) {
            result = false;
            Timber.e(ex);
        } finally {
            realm.close();
        }


        return result;
    }

    public RealmList<Product> getDeletedProduct() {
        return deletedProduct;
    }

    // Marks a stored order as in delivery. An unknown id writes nothing, but the empty transaction
    // is still opened and committed.
    public static void setIn_deliveryRealm(String order_id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Order order = realm.where(Order.class).equalTo("order_id", order_id).findFirst();
        if (order != null) order.setIn_delivery(true);
        realm.commitTransaction();
        realm.close();
    }


    // The write runs later on Realm's background thread. This method returns, and closes its own
    // instance, before opened is necessarily set.
    public static void SetOrderToOpen(String order_id) {
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(realm1 -> {
            Order order = realm1.where(Order.class).equalTo("order_id", order_id).findFirst();
            order.setOpened(true);


        });
        realm.close();


    }

    // Same async pattern as SetOrderToOpen. used_alternative is written after this method returns.
    public static void setOrderUsedAlter(String order_id, boolean use_alter) {
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransactionAsync(realm1 -> {
            Order order = realm1.where(Order.class).equalTo("order_id", order_id).findFirst();
            order.setUsed_alternative(use_alter);

        });
        realm.close();

    }

    // Collects managed orders whose status is PROCESSING or RETURN_FROM_CS into a standalone
    // RealmList. That list is valid only while the given Realm is open. A query error is printed,
    // and the list comes back empty.
    public static RealmList<Order> getToBeCollectedOrders(Realm realm) {
        RealmList<Order> customer_orders = new RealmList<>();
        try {
            customer_orders.addAll(realm.where(Order.class)
                    .beginGroup()
                    .equalTo("order_status_id", Order.ORDER_STATUS_ID_PROCESSING)
                    .or()
                    .equalTo("order_status_id", Order.ORDER_STATUS_ID_RETURN_FROM_CS)
                    .endGroup()
                    .findAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customer_orders;
    }

    public int getCustomer_id() {
        return customer_id;
    }


    // Never returns null. When no row matches, or the query throws, the result is a new unmanaged
    // Order whose order_id is null. Check getOrder_id() to tell a miss from a hit.
    public static Order getOrder(Realm realm, String orderId) {
        // Starts with a fresh unmanaged Order. A miss or an exception leaves that object as the
        // return value instead of null.
        Order order = new Order();
        try {
            RealmResults<Order> orders = realm.where(Order.class)
                    .equalTo("order_id", orderId)
                    .findAll();
            if (orders.size() > 0)
                order = orders.first();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    // Returns async results holding zero or one order, because order_id is the primary key. They
    // are empty until loaded.
    public static RealmResults<Order> getOrderAsync(Realm realm, String orderId) {

        return realm.where(Order.class)
                .equalTo("order_id", orderId)
                .findAllAsync();
    }

    // Applies a server batch of order changes. Each element must carry order_id, or getString
    // throws JSONException and later elements are skipped. Orders not stored in realm are ignored.
    // The realm1 parameter is not read.
    synchronized public static void handleUpdatedOrders(Realm realm, Realm realm1, JSONArray updatedJsonArray)
            throws JSONException {
        if (realm == null) throw new IllegalArgumentException("realm cannot be null");
        if (updatedJsonArray == null)
            throw new IllegalArgumentException("updatedJsonArray cannot be null");

        Timber.e(updatedJsonArray.toString());
        for (int i = 0; i < updatedJsonArray.length(); i++) {

            JSONObject jsonObject = updatedJsonArray.getJSONObject(i);
            String orderId = jsonObject.getString("order_id");
            // A miss comes back as an Order with a null id, which the check below filters out.
            Order order = getOrder(realm, orderId);

            Timber.e("update order id= %s", order.getOrder_id());

            // getOrder gives an unmanaged Order with no id for an order that is not stored
            if (order.getOrder_id() != null) {
                Timber.e("handleUpdatedOrders: is valid %s", order.isValid());
                updateOrder(realm, order, jsonObject);
            }

        }
    }

    // Applies up to three independent changes, each only when its key is present: delivery_date,
    // order_status_id and products. The order must be managed by realm. getString also returns
    // numbers as text, so "order_status_id": 15 arrives as "15".
    synchronized private static void updateOrder(Realm realm, Order order, JSONObject updatedOrder)
            throws JSONException {

        if (updatedOrder.has("delivery_date")) {
            final String newDeliveryDate = updatedOrder.getString("delivery_date");

            // A date equal to the stored one leaves changed and changedMessage untouched.
            if (newDeliveryDate != null && !newDeliveryDate.equals(order.getDelivery_date()))

                realm.executeTransaction(realm1 -> {
                    order.setChanged(true);
                    // The stored message is fixed text followed by the new date exactly as the
                    // server sent it.
                    order.setChangedMessage("\u062a\u0645 \u062a\u063a\u064a\u064a\u0631 \u064a\u0648\u0645 \u0627\u0644\u062a\u0648\u0635\u064a\u0644 \u0625\u0644\u0649  " + newDeliveryDate);
                    order.setDelivery_date(newDeliveryDate);
                });
        }

        if (updatedOrder.has("order_status_id")) {
            final String newOrderStatusId = updatedOrder.getString("order_status_id");

            // Integer.valueOf unboxes for this comparison, so it is numeric. A non-numeric status
            // throws NumberFormatException, which propagates out of handleUpdatedOrders.
            if (newOrderStatusId != null &&
                    Integer.valueOf(newOrderStatusId) != order.getOrder_status_id()) {

                // A transaction begins only if none is open. The commit below ends whichever one
                // is open, including one the caller began.
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                order.setOrder_status_id(Integer.valueOf(newOrderStatusId));
                realm.commitTransaction();
            }


        }


        // Replaces the order's products. First every Product row with this order_id is deleted.
        // Then the JSON array is upserted, and the rows that now carry this order_id are re-read.
        if (updatedOrder.has("products")) {
            JSONArray products = updatedOrder.getJSONArray("products");
            if (!realm.isInTransaction()) realm.beginTransaction();
            realm.where(Product.class).equalTo("order_id", order.getOrder_id()).findAll().deleteAllFromRealm();
            // Products are matched to the order only through the order_id field inside each JSON
            // object. One that carries another id is not attached to this order.
            realm.createOrUpdateAllFromJson(Product.class, products);
            RealmResults<Product> Orderproducts = realm.where(Product.class).equalTo("order_id", order.getOrder_id()).findAll();
            // As in insertOrder, exist takes the collection_status value, so updateTotal sees the
            // server's collection state.
            for (int i = 0; i < Orderproducts.size(); i++) {
                Orderproducts.get(i).setExist(Orderproducts.get(i).getCollection_status());
            }
            // The re-read products are appended to the order's list. When the list is null nothing
            // is attached, but the product rows stay stored.
            if (order.getProducts() != null)
                order.getProducts().addAll(Orderproducts);
            realm.commitTransaction();
        }

    }

    // Copies one order from realm into oldRealm. If the order is absent there, getOrder yields an
    // Order whose order_id is null, which the required primary key rejects. If oldRealm already
    // holds that order_id, copyToRealm throws instead of updating. Both errors are printed and
    // nothing is copied.
    public static void copyToRealm(Realm realm, final Realm oldRealm, String order_id) {
        try {
            // refresh() brings realm up to the latest committed state before the lookup.
            realm.refresh();
            final Order order = Order.getOrder(realm, order_id);
            oldRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    oldRealm.copyToRealm(order);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Moves a stored order's slot to the server's current time plus a number of minutes. The JSON
    // needs order_id, time (an integer as text) and current_time.date in "yyyy-MM-dd HH:mm:ss".
    // Any missing key or bad format returns false. An unknown order_id writes nothing and still
    // returns true.
    synchronized public static boolean updateOrderDeliveryTime(JSONObject updatedOrder) {
        boolean result = true;

        final Realm realm = Realm.getDefaultInstance();
        try {
            final String order_id = updatedOrder.getString("order_id");
            String time = updatedOrder.getString("time");
            JSONObject current_time = updatedOrder.getJSONObject("current_time");
            String date = current_time.getString("date");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long delivery_time = 0;


            Date date1;
            // Example: date "... 09:30:00" with time "90" adds 5,400,000 ms, giving
            // delivery_time_from "11:00:00" on the same day.
            date1 = sdf.parse(date);
            delivery_time = date1.getTime();

            // time is in minutes
            delivery_time = delivery_time + (Integer.parseInt(time) * (60 * 1000));

            Date date2 = new Date();
            date2.setTime(delivery_time);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:ss", Locale.US);

            final String delivery_date_final = sdf2.format(date2);
            final String delivery_time_from = sdf3.format(date2);
            Timber.v("order insert time : %s", delivery_time_from);
            Timber.v("order insert date : %s", delivery_date_final);

            // The strings are computed before the transaction opens, so a parse failure never
            // leaves a half-written order.
            realm.executeTransaction(realm1 -> {
                Order order = realm1.where(Order.class).equalTo("order_id", order_id).findFirst();
                if (order != null) {
                    order.setDelivery_time_from(delivery_time_from);
                    order.setDelivery_date(delivery_date_final);
                }


            });
        } catch (Exception e) {
            result = false;
            Timber.v(e);
        } finally {
            realm.close();
        }

        return result;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    // Picks the string resource for an order's status badge. A non-supervisor whose order is not
    // due today always gets the delayed label, whatever the status. Statuses not listed, such as
    // PENDING, PROCESSING, PRE_CONFIRMED and CONFERMIED, fall back to not_yet_collected.
    // Prefrences.GetLoggedShopper() must return a shopper.
    public static int orderStatusIdNameResourceId(Order order) {

        // For supervisors shouldBeDeliveredToday is already true, so they always reach the switch.
        if (!shouldBeDeliveredToday(order) && Prefrences.GetLoggedShopper().getRole() != Shopper.ROLE_SUBER_VISOR) {
            return R.string.delyed;
        } else {
            switch (order.getOrder_status_id()) {
                case ORDER_STATUS_ID_PROCESSED:
                    return R.string.collected;
                case ORDER_STATUS_ID_RETURN_FROM_CS:
                    return R.string.return_from_cs;
                case ORDER_STATUS_ID_MODEIFIED:
                    return R.string.order_modified;
                case ORDER_STATUS_ID_DELIVERED:
                    return R.string.Delivered;
                case ORDER_STATUS_ID_DELIVERED_INCOMPLETE:
                    return R.string.returned;
                case ORDER_STATUS_ID_PAID_FOR:
                    return R.string.payment_done;
                case ORDER_STATUS_ID_CANCELLED:
                    return R.string.cancelled;
                case ORDER_STATUS_ID_MISSING:
                    return R.string.missing;
                case ORDER_STATUS_ID_MODEIFIED_DEPARTMENT:
                    return R.string.order_modified_department;
                case ORDER_STATUS_ID_NOT_DELIVERD:
                    return R.string.notDelevered;
                default:
                    return R.string.not_yet_collected;
            }
        }

    }

    // Colour counterpart of orderStatusIdNameResourceId, with the same delayed override.
    // PROCESSING, PRE_CONFIRMED and CONFERMIED share the processing colour. PENDING,
    // DELIVERED_INCOMPLETE, NOT_DELIVERD and MODEIFIED_DEPARTMENT fall back to bordColor.
    public static int orderStatusIdColorResourceId(Order order) {
        if (!shouldBeDeliveredToday(order) && Prefrences.GetLoggedShopper().getRole() != Shopper.ROLE_SUBER_VISOR) {
            return R.color.delayed;
        } else {
            switch (order.getOrder_status_id()) {
                case ORDER_STATUS_ID_PROCESSING:
                    return R.color.processing;
                case ORDER_STATUS_ID_PROCESSED:
                    return R.color.processed;
                case ORDER_STATUS_ID_MISSING:
                    return R.color.missing;
                case ORDER_STATUS_ID_CANCELLED:
                    return R.color.cancelled;
                case ORDER_STATUS_ID_PAID_FOR:
                    return R.color.payedFor;

                case ORDER_STATUS_ID_MODEIFIED:
                    return R.color.modefied;

                case ORDER_STATUS_ID_DELIVERED:
                    return R.color.delivered;
                case ORDER_STATUS_ID_PRE_CONFIRMED:
                    return R.color.processing;
                case ORDER_STATUS_ID_CONFERMIED:
                    return R.color.processing;
                case ORDER_STATUS_ID_RETURN_FROM_CS:
                    return R.color.retrnedFromCs;

                default:
                    return R.color.bordColor;
            }
        }
    }

    // Upserts each JSON object in the array into the Order table by order_id in one transaction.
    // Each object's fields overwrite the stored row with the same id, or create a new row when
    // none exists.
    public static void handleCancelledOrders(JSONArray ordersStatus) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createOrUpdateAllFromJson(Order.class, ordersStatus);
        realm.commitTransaction();
        realm.close();

    }

    // Supervisors always count as due today. For others, delivery_date is parsed with Joda's
    // DateTime.parse and compared with today through DateUtils.isToday. A delivery_date in another
    // format throws.
    public static boolean shouldBeDeliveredToday(Order order) {

        if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR)
            return true;
        else {
            Timber.v("order Date %s", order.getDelivery_date());
            return DateUtils.isToday(DateTime.parse(order.getDelivery_date()));
        }
    }

    public static boolean OrderCancelled(Order order) {
        return order.getOrder_status_id() == ORDER_STATUS_ID_CANCELLED;
    }

    // Groups the products of to-be-collected orders by each product's first category and stamps
    // each grouped product with its order's status. Null list arguments are replaced by local
    // lists, so such a caller gets only the returned map. Products with no categories are skipped.
    public static Map<Category, List<Product>> getCategorizedOrderProducts(Realm realm,
                                                                           List<Category> categories,
                                                                           List<List<Product>> products) {
        if (categories == null)
            categories = new ArrayList<>();
        if (products == null)
            products = new ArrayList<>();

        Map<Category, List<Product>> categorizedOrderProducts = new HashMap<>();

        List<Order> toBeCollectedOrders = Order.getToBeCollectedOrders(realm);

        for (Order order : toBeCollectedOrders)
            for (Product product : order.getProducts())
                // only the product's first category is used
                for (Category category : product.getCategories()) {
                    if (!categorizedOrderProducts.containsKey(category))
                        categorizedOrderProducts.put(category, new ArrayList<Product>());

                    // One transaction per product. Because Realm cannot begin a transaction while
                    // one is open, callers must not already hold a write transaction on this
                    // realm.
                    realm.beginTransaction();
                    product.setOrder_status_id(order.getOrder_status_id());
                    realm.commitTransaction();

                    categorizedOrderProducts.get(category).add(product);

                    break;
                }

        // Keys and values are appended to the same positions, so categories.get(i) matches
        // products.get(i). Their order follows HashMap iteration and is not sorted.
        Set<Map.Entry<Category, List<Product>>> entries = categorizedOrderProducts.entrySet();

        for (Map.Entry<Category, List<Product>> entry : entries) {
            categories.add(entry.getKey());
            products.add(entry.getValue());
        }

        return categorizedOrderProducts;
    }

    public boolean isIn_delivery() {
        return in_delivery;
    }

    public void setIn_delivery(boolean in_delivery) {
        this.in_delivery = in_delivery;
    }

    public String getDelivery_time_from() {
        return delivery_time_from;
    }

    public void setDelivery_time_from(String delivery_time_from) {
        this.delivery_time_from = delivery_time_from;
    }

    // Returns the first Realm in the array that stores the given order, or null when none does. It
    // uses getOrder's null-id miss instead of catching exceptions.
    public static Realm getRealm(Realm realms[], String orderId) {
        Realm realm = null;

        for (Realm r : realms)
            if (getOrder(r, orderId).getOrder_id() != null) {
                realm = r;
                break;
            }

        return realm;
    }

    // Sets a stored order's status. An unknown id leaves the table unchanged, but an empty
    // transaction still runs. The query runs before the transaction opens.
    synchronized public static void setOrderStatus(final String orderId, int orderStatus) {
        Realm realm = Realm.getDefaultInstance();
        Order order = realm.where(Order.class).equalTo("order_id", orderId).findFirst();

        realm.beginTransaction();
        if (order != null) order.setOrder_status_id(orderStatus);
        realm.commitTransaction();
        realm.close();
    }

    // Removes orders that are finished or not due today, with one transaction per deletion.
    // Supervisors keep every order. Example: a PROCESSING order due tomorrow is deleted, and the
    // same order due today is kept.
    public static void deleteCompletedOrders(Shopper shopper) {
        if( shopper.getRole() == Shopper.ROLE_SUBER_VISOR )
            return;

        Realm realm = Realm.getDefaultInstance();
        RealmResults<Order> orders = realm.where(Order.class).findAll();
        TreeSet<Integer> completedOrderStatus = new TreeSet<>();

        completedOrderStatus.add(Order.ORDER_STATUS_ID_DELIVERED);
        completedOrderStatus.add(Order.ORDER_STATUS_ID_NOT_DELIVERD);
        completedOrderStatus.add(Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE);
        completedOrderStatus.add(Order.ORDER_STATUS_ID_CANCELLED);

        // For collectors, paid-for orders also count as completed and are removed.
        if (Shopper.IsCollector())
            completedOrderStatus.add(Order.ORDER_STATUS_ID_PAID_FOR);

        if (orders != null && orders.isValid())
            for (Order order : orders) {
                // keep orders that are still open and due today
                if (!Utils.BooleanOperators.in(order.getOrder_status_id(), completedOrderStatus)) {
                    if( shouldBeDeliveredToday(order) )
                        continue;
                }

                // Orders whose status is in the completed set skip the due-today test and are
                // always deleted.
                realm.beginTransaction();
                order.deleteFromRealm();
                realm.commitTransaction();
            }
        realm.close();
    }

    // Counts every stored Order row of any status, including cancelled and delivered ones.
    public static int OrdersSize() {
        int count = 0;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Order> orders = realm.where(Order.class).findAll();
        if (orders != null && orders.isValid()) {
            count = orders.size();
        }
        realm.close();

        return count;
    }

    // Maps local collection states to server status ids. fromInt reverses the mapping for the four
    // listed ids and sends every other value to PENDING. Example: fromInt(17) gives
    // MISSING_AND_REPORTED, whose getValue() is 17 again. fromInt(18) gives PENDING, whose value
    // is 2, so that round trip does not return the input.
    public enum LocalStatus {
        PENDING(ORDER_STATUS_ID_PROCESSING),
        MISSING_AND_REPORTED(ORDER_STATUS_ID_MISSING),
        COLLECTED(ORDER_STATUS_ID_PROCESSED),
        CANCELLED(ORDER_STATUS_ID_CANCELLED),
        RETURN_FROM_CS(ORDER_STATUS_ID_RETURN_FROM_CS);
        private int value;

        LocalStatus(int value) {
            this.value = value;
        }

        public static LocalStatus fromInt(int value) {
            switch (value) {

                case ORDER_STATUS_ID_CANCELLED:
                    return CANCELLED;
                case ORDER_STATUS_ID_MISSING:
                    return MISSING_AND_REPORTED;
                case ORDER_STATUS_ID_PROCESSED:
                    return COLLECTED;
                case ORDER_STATUS_ID_RETURN_FROM_CS:
                    return RETURN_FROM_CS;

                default:
                    return PENDING;
            }
        }

        public int getValue() {
            return value;
        }
    }

    // Comparator configured by chaining criteria() and ascending(). criteria must be set before
    // sorting, because a switch on a null enum throws NullPointerException.
    public static class OrderComparator implements Comparator<Order> {
        public enum SortCriteria {

            ORDER_ID, DELIVERY_TIME, ORDER_STATUS
        }

        private boolean ascending = true;
        private SortCriteria sortCriteria;

        /**
         * Descending order is done by swapping the two arguments, so every criterion reverses the
         * same way.
         */
        @Override
        public int compare(Order lhs, Order rhs) {
            Order o1 = lhs;
            Order o2 = rhs;

            if (!ascending) {
                o1 = rhs;
                o2 = lhs;
            }

            switch (sortCriteria) {
                case ORDER_ID:
                    // Compares ids as text, so "10" sorts before "9". A null id becomes the string
                    // "null" instead of throwing.
                    return String.valueOf(o1.getOrder_id()).compareTo(String.valueOf(o2.getOrder_id()));

                case DELIVERY_TIME:
                    // Despite the variable names, these are delivery_time_id integers, not dates
                    // or delivery_time_from.
                    int date1 = o1.getDelivery_time_id();
                    int date2 = o2.getDelivery_time_id();
                    return (date1 < date2 ? -1 : (date1 == date2 ? 0 : 1));

                case ORDER_STATUS:
                    int order_status_id = o1.getOrder_status_id();
                    int order_status_id1 = o2.getOrder_status_id();
                    return (order_status_id < order_status_id1 ? -1 : (order_status_id == order_status_id1 ? 0 : 1));
                default:
                    return 0;
            }
        }

        /**
         * Returns this for chaining, for example new
         * OrderComparator().criteria(SortCriteria.ORDER_STATUS).ascending(false).
         */
        public OrderComparator ascending(boolean ascending) {
            this.ascending = ascending;
            return this;
        }

        public OrderComparator criteria(SortCriteria sortCriteria) {
            this.sortCriteria = sortCriteria;
            return this;
        }

    }


    // Returns true as soon as one product of the stored order has returned == 1, and false when
    // there is none or the list is null. The order must be stored, since findFirst yields null
    // otherwise.
    public static boolean haseReturnedProducts(String order_id) {
        boolean retrn = false;
        Realm realm = Realm.getDefaultInstance();
        Order order = realm.where(Order.class).equalTo("order_id", order_id).findFirst();
        RealmList<Product> products = order.getProducts();
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getReturned() == 1) {
                    retrn = true;
                    break;
                }
            }
        }
        realm.close();
        return retrn;
    }


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(int order_status_id) {
        this.order_status_id = order_status_id;
    }

    public int getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(int collector_id) {
        this.collector_id = collector_id;
    }

    public LocalStatus getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(LocalStatus localStatus) {
        this.localStatus = localStatus;
    }

    public RealmList<Product> getProducts() {
        return products;
    }

    public void setProducts(RealmList<Product> products) {
        this.products = products;
    }

    public String getCustomer_comment() {
        return customer_comment;
    }

    public void setCustomer_comment(String customer_comment) {
        this.customer_comment = customer_comment;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public boolean isToBeDeleted() {
        return toBeDeleted;
    }

    public void setToBeDeleted(boolean toBeDeleted) {
        this.toBeDeleted = toBeDeleted;
    }

    private boolean toBeDeleted;

    public String getCs_comment() {
        return cs_comment;
    }

    public void setCs_comment(String cs_comment) {
        this.cs_comment = cs_comment;
    }

    public double getCollector_total() {
        return collector_total;
    }

    public void setCollector_total(double collector_total) {
        this.collector_total = collector_total;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public boolean isBeingCollected() {
        return beingCollected;
    }

    public void setBeingCollected(boolean beingCollected) {
        this.beingCollected = beingCollected;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getChangedMessage() {
        return changedMessage;
    }

    public void setChangedMessage(String changedMessage) {
        this.changedMessage = changedMessage;
    }

    public String getRecipientCollectorId() {
        return recipientCollectorId;
    }

    public void setRecipientCollectorId(String recipientCollectorId) {
        this.recipientCollectorId = recipientCollectorId;
    }

    public boolean isPayment_done() {
        return payment_done;
    }

    public void setPayment_done(boolean payment_done) {
        this.payment_done = payment_done;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getRecipientCollectorName() {
        return recipientCollectorName;
    }

    public void setRecipientCollectorName(String recipientCollectorName) {
        this.recipientCollectorName = recipientCollectorName;
    }

    public int getDeliverstatus() {
        return deliverstatus;
    }

    public void setDeliverstatus(int deliverstatus) {
        this.deliverstatus = deliverstatus;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public double getService_fees() {
        return service_fees;
    }

    public void setService_fees(double service_fees) {
        this.service_fees = service_fees;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getSub_total() {
        return sub_total;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    // The accessors keep the telepohne spelling but read and write the telephone field, which maps
    // to the JSON key "telephone".
    public String getTelepohne() {
        return telephone;
    }

    public void setTelepohne(String telepohne) {
        this.telephone = telepohne;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    // Boxes the primitive lat, so the result is never null. insertOrder's comparison with 0
    // unboxes it back to a number.
    public Double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public int getStore_time() {
        return store_time;
    }

    public void setStore_time(int store_time) {
        this.store_time = store_time;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public int getStore_type() {
        return store_type;
    }

    public void setStore_type(int store_type) {
        this.store_type = store_type;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }
}
