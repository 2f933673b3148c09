package com.nhncorp.nelo2.android;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * NeloHandle, what the log sender knows of the app, the device and the collector.
 */
class NeloHandle {

    public Context context;

    public String reportServer;

    public int reportPort;

    /** The current session, a fresh upper-case UUID; a Unity crash starts a new one. */
    public String sessionID;

    /** This device, as Build.MODEL names it. */
    public String host;

    public String projectName;

    public String projectVersion;

    NeloHandle(Context context, String reportServer, int reportPort, String projectName,
            String projectVersion) {
        this.context = context;
        this.reportServer = reportServer;
        this.reportPort = reportPort;
        this.sessionID = UUID.randomUUID().toString().toUpperCase();
        this.host = Build.MODEL;
        this.projectName = projectName;
        this.projectVersion = projectVersion;
    }
}
