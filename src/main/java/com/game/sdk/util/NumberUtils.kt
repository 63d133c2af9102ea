/*
 * Converts arbitrary values to Int or Long by parsing their string form, returning 0 when parsing
 * fails.
 */
package com.game.sdk.util

object NumberUtils {
    /**
     * 所有的类型都转换为int
     */
    fun toInt(value: Any): Int {
        try {
            // Parsing goes through toString, so 12 and "12" both give 12, while 12.5 or "12.5"
            // fail and give 0, as does text out of Int range.
            return value.toString().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 所有的类型都转换为long
     */
    fun toLong(value: Any): Long {
        try {
            return value.toString().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
