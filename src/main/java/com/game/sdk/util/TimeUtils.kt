/*
 * Formats epoch seconds with a date pattern and turns a millisecond duration into days plus an
 * HH:mm:ss clock.
 */
package com.game.sdk.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeUtils {
    companion object {
        val DEFAULT_FORMAT1: DateFormat = SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.CHINA)

        fun millis2String(second: Long, format: DateFormat): String? {
            // The input is seconds, scaled by 1000 for Date.
            return format.format(Date(second * 1000))
        }

        fun milli2ResidueStr(milli: Long): String {
            var milli = milli
            val buffer = StringBuffer()
            if (milli > 0) {
                val days = (milli / (60 * 60 * 24 * 1000)).toInt()

                milli %= 60 * 60 * 24 * 1000
                if (days > 0) {
                    buffer.append(String.format("%d天", days))
                }

                val format = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                // UTC keeps the local offset out of the clock; 90,061,000 ms gives 1天01:01:01, and
                // zero or negative input gives an empty string.
                format.timeZone = TimeZone.getTimeZone("GMT+00:00")
                buffer.append(format.format(Date(milli)))
            }

            return buffer.toString()
        }
    }
}
