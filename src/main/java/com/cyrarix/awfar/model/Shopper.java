/*
 * Persists the signed-in worker as a Realm object keyed by user_id, holding account details,
 * service endpoints, limits and permission flags. Static role codes and type codes sit beside the
 * fields. IsCollector, IsJoker and IsDriver fetch the current shopper through
 * Prefrences.GetLoggedShopper and test its role against those codes, while getRoleType maps the
 * role of any shopper passed to it onto a type code. Serializable also allows an instance to be
 * handed on with Java serialization.
 */
package com.cyrarix.awfar.model;

import com.cyrarix.awfar.Prefrences;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

public class Shopper extends RealmObject implements Serializable {
    @Ignore
    public static final int ROLE_ONLINE_DRIVER = 0;

    @Ignore
    public static final int ROLE_ONLINE_COLLECTOR = 1;
    @Ignore
    public static final int ROLE_ONLINE_JOKER = 2;
    @Ignore
    public static final int ROLE_OFFLINE_COLLECTOR = 5;
    @Ignore
    public static final int ROLE__OFFLINE_DRIVER = 6;

    @Ignore
    public static final int ROLE_OFFLINE_JOKER = 7;
    @Ignore
    public static final int ROLE_SUBER_VISOR = 8;
    /**
     * Type codes returned by getRoleType; they are package-private, unlike the public role codes.
     */
    @Ignore
    static final int TYPE_OFFLINE_AND_ONLINE = 2;
    @Ignore
    static final int TYPE_OFFLINE = 0;
    @Ignore
    static final int TYPE_ONLINE = 1;
    @Ignore
    static final int TYPE_AWFAR_CONNECT = 4;
    @PrimaryKey
    @Required
    private String user_id;
    private String username;
    private String password;
    private String name;
    private String phone;
    private long office_id;
    private int status;
    private int active;
    private int logged_in;
    private int role;
    private int type;
    private String img_path;
    private String token;
    private int interval_capacity_id;
    private float global_rate;
    private String socket_api;
    private String shopper_api;
    private String rabbit_api;
    private int maxOrder;
    private boolean user_location;
    private boolean custom_metro;
    /**
     * A fresh Shopper starts with maxOrder 3. Every other numeric field starts at 0, booleans at
     * false and references at null until a setter changes them.
     */
    public Shopper() {
        setMaxOrder(3);
    }

    public String getSocket_api() {
        return socket_api;
    }

    public void setSocket_api(String socket_api) {
        this.socket_api = socket_api;
    }

    public String getShopper_api() {
        return shopper_api;
    }

    public void setShopper_api(String shopper_api) {
        this.shopper_api = shopper_api;
    }

    public String getRabbit_api() {
        return rabbit_api;
    }

    public void setRabbit_api(String rabbit_api) {
        this.rabbit_api = rabbit_api;
    }

    public boolean isUser_location() {
        return user_location;
    }

    public void setUser_location(boolean user_location) {
        this.user_location = user_location;
    }

    public boolean isCustom_metro() {
        return custom_metro;
    }

    public void setCustom_metro(boolean custom_metro) {
        this.custom_metro = custom_metro;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads the role of the shopper that GetLoggedShopper returns, so that call must yield a
     * non-null shopper or the first getRole throws NullPointerException. Roles 1, 5 and 8 count as
     * collector; for example role 8 returns true here even though getRoleType gives it
     * TYPE_OFFLINE.
     */
    public static boolean IsCollector() {
        Shopper shopper = Prefrences.GetLoggedShopper();
        if (shopper.getRole() == ROLE_OFFLINE_COLLECTOR || shopper.getRole() == ROLE_ONLINE_COLLECTOR || shopper.getRole() == ROLE_SUBER_VISOR) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same lookup as IsCollector; only roles 2 and 7 return true.
     */
    public static boolean IsJoker() {
        Shopper shopper = Prefrences.GetLoggedShopper();
        if (shopper.getRole() == ROLE_ONLINE_JOKER || shopper.getRole() == ROLE_OFFLINE_JOKER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works on the shopper passed in rather than the logged one. Roles 1 and 5 give TYPE_ONLINE
     * (1), roles 2 and 7 give TYPE_OFFLINE_AND_ONLINE (2), and every other role, including drivers
     * 0 and 6 and role 8, gives TYPE_OFFLINE (0).
     */
    public static int getRoleType(Shopper shopper) {
        if (shopper.getRole() == ROLE_OFFLINE_COLLECTOR || shopper.getRole() == ROLE_ONLINE_COLLECTOR) {
            return TYPE_ONLINE;
        } else if (shopper.getRole() == ROLE_ONLINE_JOKER || shopper.getRole() == ROLE_OFFLINE_JOKER) {
            return TYPE_OFFLINE_AND_ONLINE;
        }
        return TYPE_OFFLINE;
    }

    /**
     * Same lookup as IsCollector; roles 0 and 6 return true. Since role defaults to 0, a shopper
     * whose role was never set also counts as a driver.
     */
    public static boolean IsDriver() {
        Shopper shopper = Prefrences.GetLoggedShopper();
        if (shopper.getRole() == ROLE__OFFLINE_DRIVER || shopper.getRole() == ROLE_ONLINE_DRIVER) {
            return true;
        } else {
            return false;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getOffice_id() {
        return office_id;
    }

    public void setOffice_id(long office_id) {
        this.office_id = office_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getLogged_in() {
        return logged_in;
    }

    public void setLogged_in(int logged_in) {
        this.logged_in = logged_in;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public int getInterval_capacity_id() {
        return interval_capacity_id;
    }

    public void setInterval_capacity_id(int interval_capacity_id) {
        this.interval_capacity_id = interval_capacity_id;
    }

    public float getGlobal_rate() {
        return global_rate;
    }

    public void setGlobal_rate(float global_rate) {
        this.global_rate = global_rate;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public double getCapacity_value() {
        return capacity_value;
    }

    public void setCapacity_value(double capacity_value) {
        this.capacity_value = capacity_value;
    }

    private int order_count;
    private String performance;
    private double capacity_value;

    public boolean isWayak_card_code() {
        return wayak_card_code;
    }

    public void setWayak_card_code(boolean wayak_card_code) {
        this.wayak_card_code = wayak_card_code;
    }

    private boolean wayak_card_code;

    public boolean isAdd_new_patiant() {
        return add_new_patiant;
    }

    public void setAdd_new_patiant(boolean add_new_patiant) {
        this.add_new_patiant = add_new_patiant;
    }

    private boolean add_new_patiant;
    public boolean isEdit_product() {
        return edit_product;
    }

    public void setEdit_product(boolean edit_product) {
        this.edit_product = edit_product;
    }

    private boolean edit_product;
    /**
     * store_queue is a RealmList of Strings; on an unmanaged Shopper it stays null until
     * setStore_queue supplies a list.
     */
    private RealmList<String> store_queue;

    public RealmList<String> getStore_queue() {
        return store_queue;
    }

    public void setStore_queue(RealmList<String> store_queue) {
        this.store_queue = store_queue;
    }
}
