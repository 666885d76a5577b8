package com.cyrarix.awfar.model;

/**
 * Reply of orders/getproductbybarcode when the scanned product is added to an order.
 */
public class scannResponseaddProduct {
    private boolean error;
    private String message;
    private AddedProductOrder product;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public AddedProductOrder getProduct() {
        return product;
    }
}
