/*
 * Produces a new empty message list on every call, never a shared one.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

private object GoneJoinNotificationArrayFactory : () -> ArrayList<IMMessage> {
    override fun invoke(): ArrayList<IMMessage> = ArrayList()
}
