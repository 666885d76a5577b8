package com.cyrarix.awfar.model;

/**
 * Reply of orders/deleteProduct: the removed line and the reason ("status") it was removed for.
 */
public class DeleteProductResponse {
    private boolean error;
    private String message;
    private String order_product_id;
    private int status;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_product_id() {
        return order_product_id;
    }

    public int getStatus() {
        return status;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
