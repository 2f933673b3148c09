package com.nhncorp.nelo2.android;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * NeloEvent, one log event waiting to be sent.
 */
class NeloEvent {

    public String body;

    public String logLevel;

    /** NORMAL, HANDLED, CRASH or SESSION. */
    public String logType;

    public String SessionID;

    /** Left out of the JSON when null. */
    public String errorCode;

    /** Left out of the JSON when null. */
    public String stackTrace;

    /** Milliseconds since the epoch. */
    public long time;

    NeloEvent(String body, String logLevel, String logType, long time, String sessionID) {
        this.body = body;
        this.logLevel = logLevel;
        this.logType = logType;
        this.time = time;
        this.SessionID = sessionID;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * The event as one JSON object, with the project and host of the handle.
     *
     * @param handle the sender's handle
     * @return String
     */
    public String NeloEventToJSONString(NeloHandle handle) {
        return new JSONObject(fields(handle)).toString();
    }

    /**
     * The event as one JSON object, with its index in the batch.
     *
     * @param handle the sender's handle
     * @param index the event's place in the batch
     * @return String
     */
    public String NeloEventToJSONString(NeloHandle handle, int index) {
        Map<String, Object> fields = fields(handle);
        fields.put("index", index);
        return new JSONObject(fields).toString();
    }

    private Map<String, Object> fields(NeloHandle handle) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("projectName", handle.projectName);
        fields.put("projectVersion", handle.projectVersion);
        fields.put("sessionID", SessionID);
        fields.put("host", handle.host);
        fields.put("logLevel", logLevel);
        fields.put("logType", logType);
        fields.put("body", body);
        fields.put("time", time);
        if (errorCode != null)
            fields.put("errorCode", errorCode);
        if (stackTrace != null)
            fields.put("stackTrace", stackTrace);
        return fields;
    }
}
