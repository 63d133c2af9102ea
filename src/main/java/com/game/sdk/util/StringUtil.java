package com.game.sdk.util;

public class StringUtil {

    /**
     * True for null, "" and blank text.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
