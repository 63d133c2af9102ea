/*
 * Creates an empty message list each time it is invoked as a function.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

private object MoreJoinGroupArrayFactory : () -> ArrayList<IMMessage> {
    override fun invoke(): ArrayList<IMMessage> = ArrayList()
}
