package com.cyrarix.awfar.model;

/**
 * A call-center number the shopper can call.
 */
public class CenterNumber {
    private String name;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
