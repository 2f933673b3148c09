package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the Unity engine's player view: it draws nothing and runs no game, so that the
 * project's Java side can run. Messages sent to the game are logged and kept in sentMessages.
 */
public class UnityPlayer extends View {

    /** The activity of the last player made. */
    public static Activity currentActivity;

    /** Each message sent to the game, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        sentMessages.add(new String[] {gameObject, method, message});
    }

    public void quit() {
        Log.i("Unity", "quit");
    }
}
