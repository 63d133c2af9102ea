/*
 * Factory that returns a new, empty message list on each call.
 */
package com.game.sdk.ui.nim.chat.model

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息列表
 */
object ChartReceiverModelItems : () -> ArrayList<IMMessage>{
    override fun invoke() = arrayListOf<IMMessage>()
}
