/*
 * Orders messages by ascending time, reducing the time difference to -1, 0 or 1; for example,
 * times 5 and 9 give -1.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

private object MessageTimeComparator : Comparator<IMMessage> {
    override fun compare(message: IMMessage, message1: IMMessage): Int {
        return message.time.minus(message1.time).let {
            when {
                it == 0L -> 0
                it < 0 -> -1
                else -> 1
            }
        }
    }
}
