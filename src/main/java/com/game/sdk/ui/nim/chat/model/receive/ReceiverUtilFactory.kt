/*
 * Builds a new ReceiverUtil on each invocation rather than reusing one.
 */
package com.game.sdk.ui.nim.chat.model.receive

private object ReceiverUtilFactory: () -> ReceiverUtil {
    override fun invoke() = ReceiverUtil()
}
