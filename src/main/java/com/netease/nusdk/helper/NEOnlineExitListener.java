/*
 * Callback that SdkManager.exit calls after it stops the heartbeat.
 */
package com.netease.nusdk.helper;

/**
 * 退出回调接口.
 */
public interface NEOnlineExitListener {
    void onExit();
}
