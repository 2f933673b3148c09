package com.netease.nusdk.heartbeat;

/**
 * The config poll's Runnable: each run of the executor asks for the heartbeat config.
 */
final class HeartbeatTimerTask implements Runnable {

    private final HeartbeatManager manager;

    HeartbeatTimerTask(HeartbeatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        HeartbeatManager.timerTrigger(manager);
    }
}
