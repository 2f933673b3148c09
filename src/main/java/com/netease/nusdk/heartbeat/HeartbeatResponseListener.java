/*
 * Reads the heartbeat reply and keeps the server's id in HeartbeatWorker.lastId, which the next
 * HeartbeatRequestTask sends back.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatResponseListener implements IHttpListener {

    @Override
    public final void response(boolean result, IPR reader, String syncId) {
        if (result) {
            int code = reader.readU8();
            String message = reader.readUTF8AsStringWithLength(2);
            if (code == 0) {
                HeartbeatWorker.lastId = reader.readUTF8AsStringWithLength(2);
                Log.e(HeartbeatWorker.logTag, "heartbeat success: lastId = " + HeartbeatWorker.lastId);
            } else if (code == 102) {
                HeartbeatWorker.lastId = reader.readUTF8AsStringWithLength(2);
                Log.e(HeartbeatWorker.logTag, "heartbeat exception: state = " + code + " message = " + message
                        + " lastId = " + HeartbeatWorker.lastId);
            } else {
                Log.e(HeartbeatWorker.logTag, "heartbeat failed: state = " + code + " message = " + message);
            }
        } else {
            Log.e(HeartbeatWorker.logTag, "heartbeat failed: result = false.");
        }
    }
}
