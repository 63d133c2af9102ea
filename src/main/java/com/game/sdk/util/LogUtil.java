package com.game.sdk.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tagged logger. business() marks the steps of the SDK flow (init, login, ...) under the
 * "yiyuan_business" tag as well as under the own tag.
 */
public class LogUtil {
    private static final String BUSINESS_TAG = "yiyuan_business";
    private static final Map<String, LogUtil> sLoggers = new HashMap<>();
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static synchronized LogUtil getInstance(String tag) {
        LogUtil logUtil = sLoggers.get(tag);
        if (logUtil == null) {
            logUtil = new LogUtil(tag);
            sLoggers.put(tag, logUtil);
        }
        return logUtil;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void business(String msg) {
        Log.i(BUSINESS_TAG, tag + " " + msg);
    }
}
