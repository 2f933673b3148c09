/*
 * Callback that init calls once the store pay manager has been created.
 */
package com.netease.nusdk.helper;

/**
 * 初始化回调接口.
 */
public interface NEOnlineInitListener {
    void onSuccess();
}
