/*
 * An activity that hands each new intent to Firebase's MessageForwardingService as a RECEIVE
 * action, keeping the intent's extras and data. On creation it shuts down any Unity player it
 * already holds before running the parent's setup.
 */
package com.example.pushnoticelibrary;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.MessageForwardingService;

public class PushUnityActivityPlayer extends com.neteasepublishing.nusdklib.MainActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        Intent forwardingIntent = new Intent(this, MessageForwardingService.class);
        forwardingIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardingIntent.putExtras(intent);
        forwardingIntent.setData(intent.getData());
        // The work is queued to the service and is not handled inline in this callback.
        MessageForwardingService.enqueueWork(this, forwardingIntent);
        android.util.Log.d("-----","OnNewIntent-------------");
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // mUnityPlayer is inherited; it is quit and cleared before super.onCreate runs.
        if(mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(bundle);
        android.util.Log.d("-----","onCreate-------------");
    }
}
