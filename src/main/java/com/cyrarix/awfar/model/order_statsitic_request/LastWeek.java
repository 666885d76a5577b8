package com.cyrarix.awfar.model.order_statsitic_request;

/**
 * One day of the statistics chart: the day and its order count.
 */
public class LastWeek {
    private String day;
    private Integer orders;

    public String getDay() {
        return day;
    }

    public Integer getOrders() {
        return orders;
    }
}
