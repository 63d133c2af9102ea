/*
 * Converts Chinese text to pinyin using the Pinyin library, which init sets up. Both conversion
 * methods return an empty string for null or empty input.
 */
package com.game.sdk.ui.nim.utils

import com.game.sdk.util.StringUtil
import com.github.promeg.pinyinhelper.Pinyin

/**
 * 汉字转拼音工具类
 */
object PinyinHelper {
    private var pinyinInitStatus = false

    @JvmStatic
    fun init() {
        // Repeated init calls return early, so the library config is built and installed only
        // once.
        if (pinyinInitStatus)
            return
        pinyinInitStatus = true
        Pinyin.init(Pinyin.newConfig())
    }


    /**
     * 获取第一个汉字的拼音
     */
    fun toFirstPinyin(value: String?): String {
        if (value == null || StringUtil.isEmpty(value))
            return ""
        return Pinyin.toPinyin(value[0])
    }

    /**
     * 获取汉字的所有拼音
     */
    fun toAllPinyin(value: String?): String {
        if (value == null || StringUtil.isEmpty(value))
            return ""
        val builder = StringBuilder()
        for (i in value.indices) {
            // Each character is converted on its own and the results are joined with no separator.
            builder.append(Pinyin.toPinyin(value[i]))
        }
        return builder.toString()
    }
}
