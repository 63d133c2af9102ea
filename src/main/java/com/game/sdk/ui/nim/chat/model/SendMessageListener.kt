/*
 * Callbacks that hand over an IMMessage to be sent, with separate methods for text and photo
 * messages.
 */
package com.game.sdk.ui.nim.chat.model

import com.netease.nimlib.sdk.msg.model.IMMessage

interface SendMessageListener {
    /**
     * 发送文字消息：
     */
    fun sendMessage(message: IMMessage)

    /**
     * 发送图片消息:
     */
    fun sendPhoto(message: IMMessage)
}
