/*
 * Suspends 200 ms, then hands the message to the QuestionHelper singleton as the answer message.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlinx.coroutines.delay

/**
 * 延时设置回答消息
 */
suspend fun answerQuestionDelay(message: IMMessage){
    delay(200)
    QuestionHelper.INSTANCE.setAnswerMessage(message)
}
