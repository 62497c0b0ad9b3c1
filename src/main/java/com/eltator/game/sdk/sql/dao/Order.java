/*
 * Plain holder for one row of the order table: id is the autoincrement key filled in by queries,
 * while orderId and payParams are the two text columns the DAO writes and reads.
 */
package com.eltator.game.sdk.sql.dao;

public class Order {
    private int id;
    private String orderId;
    private String payParams;

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    /**
     * Both strings are wrapped in quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", payParams='" + payParams + '\'' +
                '}';
    }
}
