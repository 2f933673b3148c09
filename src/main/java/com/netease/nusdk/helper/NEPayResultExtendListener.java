package com.netease.nusdk.helper;

/**
 * 支付结果扩展回调: told of every pay result, beside the pay call's own listener.
 */
public interface NEPayResultExtendListener {
    void onPaySuccess(String orderId);

    void onPayFailed(int code, String message);
}
