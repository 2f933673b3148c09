package com.netease.nusdk.helper;

/**
 * 通用API回调接口: the API's result as text.
 */
public interface NECommonApiListener {
    void onResult(String apiEventName, String result);
}
