/*
 * Holds one shared OrderInfo that the pay path fills before each payment and that other code reads
 * back, either field by field or as one JSON string. Each init overwrites the fields of that same
 * object, so a reference taken from getOrderInfo sees later orders too. The pay type survives init
 * and changes only through setPayType.
 */
package com.netease.npsdk.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order being paid now.
 */
public class NomOrderInfo {

    /**
     * Created once when the class loads and never replaced, so getOrderInfo never returns null.
     */
    private static final OrderInfo orderInfo = new OrderInfo();

    /**
     * Sets every field but the pay type, which keeps its value.
     */
    public static void init(int orderType, String productId, String productName, long totalFee, String orderId,
                            String callbackInfo, String callbackUrl, String currencyType) {
        orderInfo.init(orderType, productId, productName, totalFee, orderId, callbackInfo, callbackUrl, currencyType);
    }

    public static void setPayType(int payType) {
        orderInfo.setPayType(payType);
    }

    public static OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public static String getOrderId() {
        return orderInfo.getOrderId();
    }

    public static String getProductId() {
        return orderInfo.getProductId();
    }

    public static String getCurrentcyType() {
        return orderInfo.getCurrentcyType();
    }

    /**
     * The order as JSON, with the keys OrderInfoManager reads back. A null field is left out.
     */
    public static String getJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderInfo.getOrderId());
            json.put("orderType", orderInfo.getOrderType());
            json.put("sProductId", orderInfo.getProductId());
            json.put("itemName", orderInfo.getProductName());
            // The fee goes in as a JSON number, not as text.
            json.put("totalFee", orderInfo.getTotalFee());
            json.put("callbackInfo", orderInfo.getCallbackInfo());
            json.put("callbackUrl", orderInfo.getCallbackUrl());
            json.put("sCurrentcyType", orderInfo.getCurrentcyType());
            // This is whatever setPayType last set, or 0 if it was never called.
            json.put("payType", orderInfo.getPayType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
