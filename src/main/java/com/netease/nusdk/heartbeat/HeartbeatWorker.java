package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.core.UserManager;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * Its static fields are shared with HeartbeatRequestTask and HeartbeatResponseListener. Building a
 * new worker overwrites them for every reader.
 */
public final class HeartbeatWorker {

    /** Heartbeat worker log tag. */
    static String logTag = "NUSDK_HeartbeatWorker";

    /** Heartbeat protocol main command. */
    static int mainCmd = 0x0301;

    /** Heartbeat protocol sub command. */
    static int subCmd = 0x0302;

    /** Application context. */
    Context context;

    /** Heartbeat handler. */
    Handler handler;

    /** Heartbeat time. */
    static int heartbeatTime;

    /** Last heartbeat server id. */
    static String lastId = "0";

    /** User model. */
    static NEOnlineUser user;

    /**
     * Constructor.
     * 
     * @param context
     *            application context
     * @param heartbeatTime
     *            heartbeat time
     * @param lastId
     *            last heartbeat server id
     */
    public HeartbeatWorker(Context context, int heartbeatTime, String lastId) {
        this.context = context;
        // Clamped to at least 3. For example, a server value of 1 becomes 3, while 10 stays 10.
        if (heartbeatTime < 3) {
            HeartbeatWorker.heartbeatTime = 3;
        } else {
            HeartbeatWorker.heartbeatTime = heartbeatTime;
        }
        HeartbeatWorker.lastId = lastId;
        // The user is captured here. A later change in UserManager is only seen once a new worker
        // is built.
        HeartbeatWorker.user = UserManager.getInstance().user;
        // The second argument is the thread priority.
        final HandlerThread handlerThread = new HandlerThread("com.netease.nusdk.plugin.heartbeat.HeartbeatWorker",
                5);
        handlerThread.start();
        // Messages are handled on this thread's looper, not on the caller's thread.
        this.handler = new HeartbeatHandler(this, handlerThread.getLooper());
    }

    /**
     * Start heartbeat worker.
     */
    public void startNow() {
        Log.e(logTag, "startTimerNow");
        if (handler != null) {
            // Queues a message with what = 1. stop() removes it if it has not been handled yet.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Stop heartbeat worker.
     */
    public void stop() {
        Log.e(logTag, "stopTimer");
        if (handler != null) {
            // A null token removes every pending message and callback for this handler. The
            // HandlerThread keeps running.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Start heartbeat manual request now.
     * 
     * @param context
     *            application context
     */
    public static void startThread(Context context) {
        // A null context returns without starting a request.
        if (context == null) {
            return;
        }
        new Thread(new HeartbeatRequestTask(context)).start();
    }
}
