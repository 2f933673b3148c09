package com.nhncorp.nelo2.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * FileHandler, loads the events saved in the app's files for one host and project:
 * files/nelo2_&lt;host&gt;_&lt;projectName&gt;.log, one JSON object a line with body, logLevel,
 * logType and time (ms since the epoch).
 */
class FileHandler {

    private final Context context;

    private final LogQueue logQueue;

    private final String host;

    private final String projectName;

    public FileHandler(Context context, LogQueue logQueue, String host, String projectName) {
        this.context = context;
        this.logQueue = logQueue;
        this.host = host;
        this.projectName = projectName;
    }

    /**
     * Puts the saved events, in the handle's session, into the system queue and removes the file.
     *
     * @param handle the sender's handle
     */
    public void fileRead(NeloHandle handle) throws IOException, JSONException {
        File file = new File(context.getFilesDir(), "nelo2_" + host + "_" + projectName + ".log");
        if (!file.exists())
            return;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                JSONObject json = new JSONObject(line);
                logQueue.sysPut(new NeloEvent(json.getString("body"), json.getString("logLevel"),
                        json.getString("logType"), json.getLong("time"), handle.sessionID));
            }
        }
        file.delete();
    }
}
