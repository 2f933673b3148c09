/*
 * Handles the reply to the heartbeat config request: when the server returns code 0, it stops the
 * manager's periodic config polling and, for a positive interval, swaps in a fresh HeartbeatWorker
 * and fires its first heartbeat at once. The worker's constructor stores the interval and lastId
 * in static fields that each later heartbeat request reads.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatConfigListener implements IHttpListener {

    private HeartbeatTask task;

    /** HeartbeatConfigListener constructor. */
    HeartbeatConfigListener(HeartbeatTask task) {
        this.task = task;
    }

    @Override
    public final void response(boolean result, IPR reader, String syncId) {
        if (result) {
            int code = reader.readU8();
            // The message is read even on success, so the reader moves past it to the interval and
            // id fields.
            String message = reader.readUTF8AsStringWithLength(2);
            if (code == 0) {
                int heartbeatTime = reader.readU8();
                String lastId = reader.readUTF8AsStringWithLength(2);
                Log.e(HeartbeatManager.logTag, "Get heartbeat config success: heartbeatTime = " + heartbeatTime
                        + " lastHeartbeatId = " + lastId);
                // Polling stops as soon as any code-0 reply arrives, even one whose interval is
                // zero, which then leaves no worker running.
                task.manager.stopExecutor();
                if (heartbeatTime > 0) {
                    // A worker built from the reply to an earlier request is replaced: its thread
                    // ends, with its queued heartbeat.
                    if (task.manager.worker != null) {
                        task.manager.worker.handler.getLooper().quit();
                    }
                    task.manager.worker = new HeartbeatWorker(HeartbeatManager.context, heartbeatTime, lastId);
                    task.manager.worker.startNow();
                } else {
                    Log.e(HeartbeatManager.logTag, "heartbeatTime <= 0, do not start heartbeat.");
                }
            } else {
                Log.e(HeartbeatManager.logTag, "Get heartbeat config failed: state = " + code + " message = " + message);
            }
        } else {
            Log.e(HeartbeatManager.logTag, "Get heartbeat config failed: result = false.");
        }
    }
}
