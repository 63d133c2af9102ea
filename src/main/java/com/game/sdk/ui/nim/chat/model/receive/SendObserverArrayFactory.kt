/*
 * Returns a fresh empty list for holding ReceiverUtil.SendMessageObserve observers on each call.
 */
package com.game.sdk.ui.nim.chat.model.receive

private object SendObserverArrayFactory: () -> ArrayList<ReceiverUtil.SendMessageObserve> {
    override fun invoke(): ArrayList<ReceiverUtil.SendMessageObserve> =
            ArrayList()
}
