package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that polls the server for heartbeat config until a successful reply replaces the poll
 * with a HeartbeatWorker.
 */
public final class HeartbeatManager {

    /** Heartbeat log tag. */
    static String logTag = "NUSDK_HeartbeatManager";

    /** Heartbeat protocol main command. */
    static int mainCmd = 0x0303;

    /** Heartbeat protocol sub command. */
    static int subCmd = 0x0304;

    /** Heartbeat schedule executor. */
    private ScheduledThreadPoolExecutor executor;

    /** Heartbeat worker. */
    HeartbeatWorker worker;

    /** Heartbeat interval millis. */
    private static volatile long intervalMillis = 3 * 60 * 1000;

    /** Application context. */
    static Context context;

    // Private constructor.
    private HeartbeatManager() {
    }

    /** Holds the one HeartbeatManager. */
    private static final class SingleManager {
        static final HeartbeatManager instance = new HeartbeatManager();
    }

    /**
     * Get heartbeat manager instance.
     * 
     * @param context
     *            context.
     * @return heartbeat manager instance.
     */
    public static HeartbeatManager getInstance(Context context) {
        // The context is stored in a static field on every call, so tasks use the context from the
        // most recent caller. The instance itself is always the same.
        HeartbeatManager.context = context;
        return SingleManager.instance;
    }

    /**
     * Start heartbeat manager.
     */
    public void prepareHeartbeat() {
        Log.e(logTag, "prepareHeartbeat");
        Log.e(logTag, "startTimer");
        // Stops any worker and executor left from an earlier call, so calling this twice does not
        // leave two timers running.
        stopWorker();
        stopExecutor();

        // Drops the stopped worker and ends its thread, so triggerNow does nothing until a new
        // config reply builds a new worker.
        if (worker != null) {
            worker.handler.getLooper().quit();
        }
        worker = null;

        executor = new ScheduledThreadPoolExecutor(1);
        // A delay of 0 runs the task at once. It then repeats every intervalMillis, which is 3 *
        // 60 * 1000 = 180000 ms (three minutes).
        executor.scheduleAtFixedRate(new HeartbeatTimerTask(this), 0, intervalMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Trigger the heartbeat worker now.
     */
    public void triggerNow() {
        Log.e(logTag, "startHeartbeatTimerNow");
        if (worker != null) {
            worker.startNow();
        }
    }

    /**
     * Stop heartbeat worker thread.
     */
    public void stopWorker() {
        Log.e(logTag, "stopHeartbeatTimer");
        if (worker != null) {
            worker.stop();
        }
    }

    /**
     * Request the heartbeat config on a new thread.
     */
    static void timerTrigger(HeartbeatManager manager) {
        Log.e(logTag, "timerTrigger");
        // Runs the config request on its own thread, off the executor thread.
        new Thread(new HeartbeatTask(manager)).start();
    }

    /**
     * Stop heartbeat schedule executor.
     */
    void stopExecutor() {
        Log.e(logTag, "stopTimer");
        if (executor != null) {
            try {
                executor.shutdownNow();
            } catch (Exception ex) {
                // Do nothing.
            }
            // Cleared so a second stopExecutor call does nothing.
            executor = null;
        }
    }
}
