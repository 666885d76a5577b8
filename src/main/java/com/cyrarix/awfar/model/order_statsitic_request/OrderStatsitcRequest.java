/*
 * Parsed statistics reply with no setters: getError reports the outcome, getMessage its text and
 * getData the OrderStatistic payload.
 */
package com.cyrarix.awfar.model.order_statsitic_request;

/**
 * Reply of user/shopper-orders: the shopper's order statistics.
 */
public class OrderStatsitcRequest {
    private boolean error;
    private String message;
    private OrderStatistic data;

    public boolean getError() {
        return error;
    }

    public OrderStatistic getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
