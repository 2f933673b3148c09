/*
 * Reads two entries from the app's manifest metadata, joins them as "channel|sub", and sends the
 * string to the Unity object ChannelMessage through its Android_ChannelMessage method.
 */
package com.example.mylibrary;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class GetChannelid {

    public void GetMessage() throws PackageManager.NameNotFoundException
    {
        Application app =  UnityPlayer.currentActivity.getApplication();

        PackageManager packageManager = app.getPackageManager();
        ApplicationInfo app_info = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // Bundle.getInt gives 0 for a missing sub key and getString gives null, so values "abc"
        // and 12 produce "abc|12", and a missing channel produces "null|12".
        String  msg = app_info.metaData.getString("com.snowfish.channelid") + "|" + app_info.metaData.getInt("com.sub.channelid");
        android.util.Log.d(msg, "msg=----------------------------------------   " + msg);
        UnityPlayer.UnitySendMessage("ChannelMessage","Android_ChannelMessage",msg);
    }


}
