package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Transport, the log sender of one app: events given to sendLog are queued and sent to the
 * collector in JSON batches by a thread of its own.
 */
public class Transport {

    private final NeloHandle handle;

    final LogQueue logQueue = new LogQueue();

    /**
     * Starts sending to the collector at reportServer:reportPort.
     *
     * @param context the app's context
     * @param reportServer the collector's host
     * @param reportPort the collector's port
     * @param projectName the project the events belong to
     * @param projectVersion the project's version
     */
    public Transport(Context context, String reportServer, int reportPort, String projectName,
            String projectVersion) {
        handle = new NeloHandle(context, reportServer, reportPort, projectName, projectVersion);
        String filePath = new File(context.getFilesDir(), "nelo2_settings_" + projectName + ".json")
                .getPath();
        new LogSendThread(logQueue, this, filePath).start();
    }

    NeloHandle getHandle() {
        return handle;
    }

    /**
     * Builds an event of the current session; a null logType means NORMAL.
     *
     * @return NeloEvent
     */
    NeloEvent getNeloEvent(String body, String logLevel, String logType, String errorCode,
            long time, Throwable throwable) {
        NeloEvent event = new NeloEvent(body, logLevel, logType == null ? "NORMAL" : logType,
                time, handle.sessionID);
        event.errorCode = errorCode;
        if (throwable != null)
            event.stackTrace = Log.getStackTraceString(throwable);
        return event;
    }

    /**
     * Queues one event for sending.
     *
     * @param logType NORMAL, HANDLED, CRASH or SESSION; null means NORMAL
     * @param logLevel e.g. INFO or ERROR
     * @param body the message
     */
    public void sendLog(String logType, String logLevel, String body) {
        logQueue.put(getNeloEvent(body, logLevel, logType, null, System.currentTimeMillis(), null));
    }
}
