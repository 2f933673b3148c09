package com.netease.nusdk.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The worker's Handler: message 1 sends one heartbeat and queues the next one heartbeatTime
 * minutes later, until the worker's stop() removes the queued message.
 */
final class HeartbeatHandler extends Handler {

    private final HeartbeatWorker worker;

    HeartbeatHandler(HeartbeatWorker worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            HeartbeatWorker.startThread(worker.context);
            sendEmptyMessageDelayed(1, HeartbeatWorker.heartbeatTime * 60 * 1000L);
        }
    }
}
