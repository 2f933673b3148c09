package com.netease.npsdk.base;

import android.app.Activity;

/**
 * A store's manager, driven by the SDK through the activity's life and through invoke by name.
 */
public abstract class BaseManager {

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy();

    /**
     * Calls a function by name. Nothing is handled here, so the answer is null.
     */
    public Object invoke(String func, Object... args) {
        return null;
    }
}
