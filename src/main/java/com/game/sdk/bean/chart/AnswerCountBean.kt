/*
 * Holds an answer count paired with one message's identifier.
 */
package com.game.sdk.bean.chart

data class AnswerCountBean(var answerCount:Int = 0,var messageId:String = "")
