/*
 * Serializable holder that pairs an Order with a flag saying whether it is valid; its accessors
 * only read and write those two fields.
 */
package com.cyrarix.awfar.model;

import java.io.Serializable;

public class AcceptResponse implements Serializable {
    private boolean validorder;
    private Order order;

    public boolean isValidOrder() {
        return validorder;
    }

    public void setValidOrder(boolean order) {
        this.validorder = order;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
