package com.cyrarix.awfar.model;

/**
 * Reply of an order request that carries only its error flag and message.
 */
public class DefoultResponse {
    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
