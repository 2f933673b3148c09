package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * STAND-IN for Firebase's MessageForwardingService (not in Firebase's AAR on Maven Central):
 * takes a forwarded push message and logs it.
 */
public class MessageForwardingService extends Service {

    public static void enqueueWork(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MessageForwardingService", "message: action=" + intent.getAction() + " data=" + intent.getData()
                + " extras=" + intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
