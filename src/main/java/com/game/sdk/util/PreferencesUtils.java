/*
 * Thin wrappers over one private SharedPreferences file; every read and write opens that file by
 * name through sp.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the SDK ("yiyuan_preferences"). Missing strings read as "", missing ints as 0.
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "yiyuan_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously; a read made right after sees the new value in
        // memory while the disk write may still be pending.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A stored 0 also reads as 0, so callers cannot tell an absent key from zero.
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
