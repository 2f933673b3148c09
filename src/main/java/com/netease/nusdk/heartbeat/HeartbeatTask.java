/*
 * Asks the server for the heartbeat settings on a thread started by HeartbeatManager.timerTrigger,
 * sending the app id, channel id and current user id under the manager's command pair. It hands
 * itself to HeartbeatConfigListener so the reply can reach the manager.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.core.UserManager;
import com.netease.nusdk.utils.Utils;

final class HeartbeatTask implements Runnable {

    HeartbeatManager manager;

    /** Constructor with heartbeat manager parameter. */
    HeartbeatTask(HeartbeatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            IPW writer = new IPW();
            writer.writeUTF8WithLength(Utils.getAppId(HeartbeatManager.context), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(HeartbeatManager.context), 2);
            writer.writeUTF8WithLength(UserManager.getInstance().user.getChannelUserId(), 2);
            
            new ComReq().request(HeartbeatManager.context, writer, HeartbeatManager.mainCmd,
                    HeartbeatManager.subCmd, new HeartbeatConfigListener(this));
        } catch (Exception e) {
            Log.e(HeartbeatManager.logTag, "Get heartbeat config failed: " + e.toString());
            e.printStackTrace();
        }
    }
}
