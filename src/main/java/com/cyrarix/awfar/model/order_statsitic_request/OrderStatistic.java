/*
 * Carries order counts and a price total parsed from JSON, each field tied to a snake_case key
 * through @SerializedName. Boxed types leave a field null when its key is missing.
 * last_month_orders arrives as a nested list of LastWeek entries.
 */
package com.cyrarix.awfar.model.order_statsitic_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class OrderStatistic {
    @Ignore
    @PrimaryKey
    private int oderId ;
    /**
     * Integer rather than int, so an absent or null today_orders stays null, and unboxing it into
     * an int throws NullPointerException.
     */
    @SerializedName("today_orders")
    @Expose
    private Integer todayOrders;
    @SerializedName("weekly_orders")
    @Expose
    private Integer weeklyOrders;
    @SerializedName("monthly_orders")
    @Expose
    private Integer monthlyOrders;
    @SerializedName("total_orders_price")
    @Expose
    private Double totalOrdersPrice;
    /**
     * Each inner list is one group of LastWeek entries in server order. If the key is absent, the
     * field stays null, not empty.
     */
    @SerializedName("last_month_orders")
    @Expose
    private List<List<LastWeek>> lastMonthOrders = null;

    public int getOderId() {
        return oderId;
    }

    public void setOderId(int oderId) {
        this.oderId = oderId;
    }

    public Integer getTodayOrders() {
        return todayOrders;
    }

    public void setTodayOrders(Integer todayOrders) {
        this.todayOrders = todayOrders;
    }

    public Integer getWeeklyOrders() {
        return weeklyOrders;
    }

    public void setWeeklyOrders(Integer weeklyOrders) {
        this.weeklyOrders = weeklyOrders;
    }

    public Integer getMonthlyOrders() {
        return monthlyOrders;
    }

    public void setMonthlyOrders(Integer monthlyOrders) {
        this.monthlyOrders = monthlyOrders;
    }

    public Double getTotalOrdersPrice() {
        return totalOrdersPrice;
    }

    public void setTotalOrdersPrice(Double totalOrdersPrice) {
        this.totalOrdersPrice = totalOrdersPrice;
    }

    public List<List<LastWeek>> getLastMonthOrders() {
        return lastMonthOrders;
    }

    public void setLastMonthOrders(List<List<LastWeek>> lastMonthOrders) {
        this.lastMonthOrders = lastMonthOrders;
    }

}
