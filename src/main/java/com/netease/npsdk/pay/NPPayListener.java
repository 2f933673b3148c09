package com.netease.npsdk.pay;

/**
 * Told once how a payment ended.
 */
public interface NPPayListener {

    void paySuccess(String orderId);

    void payFail(int code, String message);
}
