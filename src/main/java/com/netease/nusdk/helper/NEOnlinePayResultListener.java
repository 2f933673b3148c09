/*
 * Callback that each pay request's result reaches first, before the extend listener.
 */
package com.netease.nusdk.helper;

/**
 * 充值回调接口.
 */
public interface NEOnlinePayResultListener {
    void onSuccess(String orderId);

    void onFailed(int code, String message);
}
