/*
 * Reads SDK settings by key from the application's manifest meta-data: the app id, the channel id
 * and the backend URL.
 */
package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The SDK's settings, read from the app's manifest meta-data.
 */
public class Utils {

    public static String getAppId(Context context) {
        return getMetaData(context, "com.netease.nusdk.appid");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "com.netease.nusdk.channelid");
    }

    /** The game backend's address. */
    public static String getServerUrl(Context context) {
        return getMetaData(context, "com.netease.nusdk.server");
    }

    private static String getMetaData(Context context, String key) {
        try {
            // String.valueOf turns a missing key into the text "null", and a non-text meta-data
            // value into its text form.
            return String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found is rethrown unchecked, so callers need no
            // catch.
            throw new IllegalStateException(e);
        }
    }
}
