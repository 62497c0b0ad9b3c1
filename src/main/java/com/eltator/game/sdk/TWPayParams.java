/*
 * Holds one purchase as plain get/set pairs with no checks. Unset strings read null, and unset
 * buyNum and price read 0.
 */
package com.eltator.game.sdk;

/**
 * One purchase as the game hands it to the SDK.
 */
public class TWPayParams {
    private String productDesc;
    private String productName;
    private String productId;
    /**
     * buyNum and price are stored separately; nothing here multiplies them or rejects zero or
     * negative values.
     */
    private int buyNum;
    private double price;
    private String orderID;

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
