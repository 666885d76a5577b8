package com.cyrarix.awfar.model;

/**
 * Reply of orders/getproductbybarcode when the scanned product is an alternative.
 */
public class scannResponse {
    private boolean error;
    private String message;
    private AlternativeProduct product;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public AlternativeProduct getProduct() {
        return product;
    }
}
