/*
 * For every answer message in the batch, finds the question it answers and asks the adapter to
 * refresh that question. Messages that aren't answers, or whose question can't be found, are
 * skipped.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.netease.nimlib.sdk.msg.model.IMMessage

private fun checkNotifyAnswer(items: ArrayList<IMMessage>, adapter: MessageAdapter) {
    for (message in items) {
        if (QuestionHelper.INSTANCE.checkIsAnswerMessage(message)) {
            val questionMessage = QuestionHelper.INSTANCE.getQuestionMessageByAnswer(message)
            if (questionMessage != null) {
                adapter.setUpdateMessage(questionMessage)
            }
        }
    }
}
