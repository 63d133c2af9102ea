/*
 * Keeps one process-wide Context in a static field, preferring the application context and falling
 * back to the given one when that is null. getGlobalContext returns null until the first set.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context, set by GameSDKApplication.init.
 */
public class ContextManager {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void setGlobalContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getGlobalContext() {
        return sContext;
    }
}
