/*
 * Supplies a fresh, empty message list each time it is invoked.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

private object ChangeItemsFactory : () -> ArrayList<IMMessage> {
    override fun invoke(): ArrayList<IMMessage> = ArrayList()
}
