package com.cyrarix.awfar.model;

/**
 * Reply of login: the logged-in shopper, or an error message.
 */
public class User {
    private boolean error;
    private String message;
    private Shopper shopper;

    public boolean getError() {
        return error;
    }

    public Shopper getShopper() {
        return shopper;
    }

    public String getMessage() {
        return message;
    }
}
