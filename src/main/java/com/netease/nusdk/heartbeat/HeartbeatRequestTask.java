/*
 * Sends one heartbeat on its own thread: the app and channel ids, the stored user's ids and token,
 * the interval and the last server id, under the worker's command pair. HeartbeatResponseListener
 * then saves the id the server sends back for the next beat.
 */
package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

final class HeartbeatRequestTask implements Runnable {

    private final Context context;

    /** Constructor with context parameter. */
    HeartbeatRequestTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // user is static and set only by the HeartbeatWorker constructor; before one exists,
            // this line throws and the catch below logs it, so nothing is sent.
            Log.e(HeartbeatWorker.logTag, "onStartCommand: appId = " + Utils.getAppId(context) + " channelId = "
                    + Utils.getChannelId(context) + " userId = " + HeartbeatWorker.user.getChannelUserId()
                    + " userName = " + HeartbeatWorker.user.getUserName()
                    + " configHeartBeatTime = " + HeartbeatWorker.heartbeatTime
                    + " lastId = " + HeartbeatWorker.lastId);
            IPW writer = new IPW();
            writer.writeUTF8WithLength(Utils.getAppId(context), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(context), 2);
            writer.writeUTF8WithLength(HeartbeatWorker.user.getChannelUserId(), 2);
            writer.writeUTF8WithLength(HeartbeatWorker.user.getUserName(), 2);
            writer.writeUTF8WithLength(HeartbeatWorker.user.getToken(), 2);
            writer.writeU16(2);
            writer.writeU16(HeartbeatWorker.heartbeatTime);
            // lastId comes from the config reply or from the latest heartbeat reply.
            writer.writeUTF8WithLength(HeartbeatWorker.lastId, 2);

            new ComReq().request(context, writer, HeartbeatWorker.mainCmd, HeartbeatWorker.subCmd,
                    new HeartbeatResponseListener());
        } catch (Exception e) {
            Log.e(HeartbeatWorker.logTag, "heartbeat failed: " + e.toString());
            e.printStackTrace();
        }
    }
}
