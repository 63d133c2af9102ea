/*
 * Sends every SDK log line at error level through Android's Log.e.
 */
package com.dralato.release.util;

import android.util.Log;

public class SDKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
