/*
 * Static wrappers that pass messages to android.util.Log at debug, error or verbose level, using
 * the fixed tag when the caller gives none.
 */
package com.netease.npsdk.utils;

import android.util.Log;

/**
 * The SDK's logging, onto android.util.Log.
 */
public class LogHelper {

    private static final String TAG = "NPSDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
