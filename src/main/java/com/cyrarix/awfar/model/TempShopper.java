package com.cyrarix.awfar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A shopper an order can be handed to (getMyShoppers); a spinner shows the name.
 */
public class TempShopper {
    @SerializedName("user_id")
    private int userId;
    private String name;
    private int role;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    @Override
    public String toString() {
        return name;
    }
}
