/*
 * A mutable holder for one order's fields, filled in one step by init and read back through
 * getters. NomOrderInfo keeps the single instance that the pay path uses. The pay type is set
 * apart from the rest, so refilling the order with init keeps the previous pay type.
 */
package com.netease.npsdk.base;

/**
 * One order as the game placed it.
 */
public class OrderInfo {

    private int orderType;
    private String productId;
    private String productName;
    /**
     * Held as a long; OrderInfoChunkBuilder writes it as an 8-byte number.
     */
    private long totalFee;
    private String orderId;
    private String callbackInfo;
    private String callbackUrl;
    private String currencyType;
    /**
     * Stays 0 until setPayType is called, since init never touches it.
     */
    private int payType;

    /**
     * Sets every field but the pay type.
     */
    public void init(int orderType, String productId, String productName, long totalFee, String orderId,
                     String callbackInfo, String callbackUrl, String currencyType) {
        this.orderType = orderType;
        this.productId = productId;
        this.productName = productName;
        this.totalFee = totalFee;
        this.orderId = orderId;
        this.callbackInfo = callbackInfo;
        this.callbackUrl = callbackUrl;
        this.currencyType = currencyType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCurrentcyType() {
        return currencyType;
    }
}
