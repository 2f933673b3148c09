/*
 * Unity's player activity, passing each lifecycle callback on to NEOnlineHelper. The SDK is told
 * after the superclass for create, start, restart and resume, and before it for pause, stop and
 * destroy.
 */
package com.neteasepublishing.nusdklib;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: the Unity player's screen, handing each lifecycle callback to the SDK.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NEOnlineHelper.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NEOnlineHelper.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NEOnlineHelper.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NEOnlineHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        NEOnlineHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        NEOnlineHelper.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        NEOnlineHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the superclass first, then the SDK with the codes unchanged.
        NEOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
