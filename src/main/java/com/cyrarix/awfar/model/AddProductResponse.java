/*
 * Plain holder of the parsed reply: the error flag and message describe the outcome and product
 * holds the added line; only the flag and message have setters.
 */
package com.cyrarix.awfar.model;

/**
 * Reply of orders/addNewProduct: the product line added to the order.
 */
public class AddProductResponse {
    private boolean error;
    private String message;
    private Product product;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Product getProduct() {
        return product;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
