/*
 * Holds three switches, for sending crashes, sessions and logs, which start on and are replaced by
 * the booleans of a JSON settings object. initService reads them from the file at filePath if that
 * file exists. get_performance_list fetches them from the collector's /settings path for the
 * project and writes the raw answer back to that file, so a later initService picks it up. start
 * queues a SESSION event on the transport's queue only while sessions are on.
 */
package com.nhncorp.nelo2.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * NeloNetworkInsight, the collector's settings: whether crashes, sessions and logs are sent.
 * The last answer is kept at filePath as the collector's JSON, e.g.
 * {"crash":true,"session":true,"log":true}.
 */
class NeloNetworkInsight {

    private static final String TAG = "LOGNCRASH";

    private final NeloHandle handle;

    private final Transport transport;

    private final String filePath;

    /**
     * All three default to true, so with no file and no answer everything is sent.
     */
    public boolean crashStatus = true;

    public boolean sessionStatus = true;

    public boolean logStatus = true;

    public NeloNetworkInsight(NeloHandle handle, Transport transport, String filePath) {
        this.handle = handle;
        this.transport = transport;
        this.filePath = filePath;
    }

    /**
     * Loads the settings kept at filePath; with none kept, all stay on.
     */
    public void initService() {
        if (!new File(filePath).exists())
            return;
        try {
            setStatus(read(new FileInputStream(filePath)));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "[NetworkInsight] load settings error occur : " + e);
        }
    }

    /**
     * Asks the collector for its settings and keeps them; on no answer the loaded ones stand.
     */
    public void get_performance_list() {
        try {
            // The project name is URL-encoded, so a name such as "my game" goes as my+game.
            URL url = new URL("http://" + handle.reportServer + ":" + handle.reportPort
                    + "/settings?project=" + URLEncoder.encode(handle.projectName, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String settings = read(connection.getInputStream());
            // Parsing comes before saving, so an answer that isn't valid JSON throws before the
            // file is written and the file keeps the previous settings.
            setStatus(settings);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8")) {
                out.write(settings);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "[NetworkInsight] get settings error occur : " + e);
        }
    }

    /**
     * Queues the session's start event when sessions are on.
     */
    public void start() {
        if (!sessionStatus)
            return;
        NeloEvent event = transport.getNeloEvent("Session created", "INFO", null, null,
                System.currentTimeMillis(), null);
        event.setLogType("SESSION");
        // The event carries the handle's session ID and the current time, with its type changed
        // from NORMAL to SESSION.
        transport.logQueue.put(event);
    }

    private void setStatus(String settings) throws JSONException {
        JSONObject json = new JSONObject(settings);
        // The keys are read in order, so a JSONException on a later key leaves the earlier
        // switches already replaced.
        crashStatus = json.getBoolean("crash");
        sessionStatus = json.getBoolean("session");
        logStatus = json.getBoolean("log");
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            // Line breaks are dropped, so the result is the input's lines joined end to end; the
            // try block closes the stream.
            for (String line; (line = reader.readLine()) != null; )
                sb.append(line);
        }
        return sb.toString();
    }
}
