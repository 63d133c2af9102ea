/*
 * Tags outgoing chat messages as questions or answers and tracks answer counts inside each
 * message's remote extension map. sendQuestionEvent puts a colored three-character label into the
 * input box and records currentType. While that label span exists, filterQuestionMessage stamps
 * the type onto the message being sent, and for an answer it also stamps the uuid of
 * questionMessage, which setAnswerMessage provides. uploadSendAnswerNum increments the count on
 * questionMessage and passes it to the listener from setUpdateAnswerListener; deleteTag clears the
 * tag state and release drops the listener. When a message is displayed, replaceProblemSpan covers
 * its label with a question or answer icon.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.game.sdk.bean.chart.AnswerCountBean
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 问答管理类
 */
class QuestionHelper {
    /**
     * A non-null value means the input is in question/answer mode; isQuestion reads it and
     * deleteTag clears it.
     */
    private var questionSpan: ForegroundColorSpan? = null
    var canSeeQuestion = false
    var getServiceFinish = false
    /**
     * The question being answered; its uuid goes into an answer's extension and its count is
     * raised by uploadSendAnswerNum.
     */
    var questionMessage: IMMessage? = null
    private var sendUpdate: ((IMMessage) -> Unit)? = null
    var currentType = TYPE_QUESTION
    fun isQuestion(): Boolean {
        return questionSpan != null
    }

    private fun getCurrentTid(): String? {
        return NimManager.INSTANCE.currentTid
    }
    /**
     * 发送问题标记
     */
    /**
     * 设置是发问题还是发答案
     */
    fun sendQuestionEvent(etContent: EditText, type: Int) {
        // filterQuestionMessage reads currentType when the message is sent, so the type must be
        // recorded here first.
        currentType = type
        val now = System.currentTimeMillis()
        etContent.dispatchTouchEvent(
                MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_UP, 0f, 0f, 0))
        etContent.isLongClickable = false
        // The field is cleared so the label always starts at index 0, which the fixed span range
        // and cursor position below depend on.
        etContent.setText("")

        val colorID = MResource.getColorID(ContextManager.getGlobalContext(), "youxiaofu_sdk_appColor")
        val color = ContextManager.getGlobalContext().resources.getColor(colorID)
        questionSpan = ForegroundColorSpan(color)
        val editable = etContent.editableText
        if (editable != null) {
            if (type == TYPE_QUESTION) {
                // Each label is two characters plus a space, so it is three characters long; that
                // is why the span covers 0 to 3.
                editable.append("提问 ")
            } else {
                editable.append("解答 ")
            }
            // With an exclusive span, text typed after the label is not colored.
            editable.setSpan(questionSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The cursor is placed after the label, so typed text follows it.
        etContent.setSelection(3)
    }

    /**
     * 替换输入框提问到文字提问标签
     */
    fun replaceProblemSpan(context: Context, message: IMMessage, spannableString: SpannableString?): SpannableString? {
        // A message with no extension, or no type key, is returned unchanged.
        val extension = message.remoteExtension ?: return spannableString
        val type = extension[KEY_QUESTION_MESSAGE] ?: return spannableString
        // Any stored type other than TYPE_QUESTION gets the answer icon.
        val d = if (type == TYPE_QUESTION) {
            ContextCompat.getDrawable(context,
                    MResource.getIdentifier(context, "drawable", "a_sdk_ic_question"))
        } else {
            ContextCompat.getDrawable(context,
                    MResource.getIdentifier(context, "drawable", "a_sdk_ic_answer"))
        }
        if (d != null) {
            d.setBounds(0, 0, DimensionUtil.dip2px(context, 23), DimensionUtil.dip2px(context, 16))
            val span = ImageSpan(d, ImageSpan.ALIGN_BOTTOM)
            // The icon covers the first three characters, which are the label, and only when the
            // content is at least that long.
            if (message.content.length >= 3) {
                spannableString?.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    fun checkIsQuestionMessage(message: IMMessage): Boolean {
        val extension = message.remoteExtension ?: return false
        val type = extension[KEY_QUESTION_MESSAGE] ?: return false
        return type == TYPE_QUESTION
    }

    fun checkIsAnswerMessage(message: IMMessage): Boolean {
        val extension = message.remoteExtension ?: return false
        val type = extension[KEY_QUESTION_MESSAGE] ?: return false
        return type == TYPE_ANSWER
    }

    /**
     * Reads the question uuid that filterQuestionMessage stored on an answer; an id that is not a
     * String gives null.
     */
    fun getQuestionMessageByAnswer(message: IMMessage): IMMessage? {
        val extension = message.remoteExtension ?: return null
        val uuid = extension[KEY_QUESTION_MESSAGE_ID] ?: return null
        return if (uuid is String) {
            NimManager.INSTANCE.getMessageById(uuid)
        } else null
    }

    /**
     * currentType is kept, but isQuestion turns false, so later sends are no longer tagged.
     */
    fun deleteTag() {
        questionSpan = null
        questionMessage = null
    }

    fun setAnswerMessage(message: IMMessage) {
        questionMessage = message
    }

    /**
     * Changes the given message in place and returns the same object; a message with no remote
     * extension passes through untagged.
     */
    fun filterQuestionMessage(message: IMMessage): IMMessage {
        if (isQuestion()) {
            val extension = message.remoteExtension
            if (extension != null) {
                extension[KEY_QUESTION_MESSAGE] = currentType
                if (currentType == TYPE_QUESTION) {
                    // A new question starts at 0. addAnswerNum only increments an Int that already
                    // exists, so this seed is needed.
                    extension[KEY_ANSWER_NUM] = 0
                } else {
                    // An answer with no questionMessage set is stamped with its type only.
                    val tagId = questionMessage
                    if (tagId != null) {
                        extension[KEY_QUESTION_MESSAGE_ID] = tagId.uuid
                    }
                }
                message.remoteExtension = extension
            }
        }
        return message
    }

    /**
     * 答题数量 +1
     */
    fun uploadSendAnswerNum() {
        // The count changes locally first, for example from 2 to 3. It reaches the listener only
        // if one is registered.
        if (questionMessage == null) return
        addAnswerNum(questionMessage)
        sendUpdate?.invoke(questionMessage!!)
    }

    /**
     * 数量+1
     */
    fun addAnswerNum(message: IMMessage?) {
        if (message == null) return
        val extension = message.remoteExtension
        if (extension != null) {
            val num = extension[KEY_ANSWER_NUM]
            if (num != null) {
                // A missing or non-Int count is left alone, so no count is created here.
                if (num is Int) {
                    extension[KEY_ANSWER_NUM] = num.plus(1)
                }
            }
            message.remoteExtension = extension
        }
    }

    /**
     * Overwrites the count only when an Int count is already present, as addAnswerNum does.
     */
    private fun setAnswerNum(message: IMMessage?, num: Int) {
        if (message == null) return
        val extension = message.remoteExtension
        if (extension != null) {
            val n = extension[KEY_ANSWER_NUM]
            if (n != null) {
                if (n is Int) {
                    extension[KEY_ANSWER_NUM] = num
                }
            }
            message.remoteExtension = extension
        }
    }

    /**
     * 把数量设置给 message
     */
    fun setQuestionAnswerCount(questions: ArrayList<IMMessage>, answerCount: List<AnswerCountBean>) {
        for (message in questions) {
            val uuid = message.uuid
            val num = findAnswerCountByUUid(uuid, answerCount)
            // A result of 0 means either no match or zero answers; in both cases the message is
            // left unchanged.
            if (num != 0) {
                setAnswerNum(message, num)
            }
        }
    }

    /**
     * 通过message 获取答题个数
     */
    private fun findAnswerCountByUUid(uuid: String, answerList: List<AnswerCountBean>): Int {
        for (item in answerList) {
            // Linear scan; the first entry with a matching messageId wins.
            if (item.messageId == uuid) return item.answerCount
        }
        return 0
    }

    fun setUpdateAnswerListener(listen: (IMMessage) -> Unit) {
        sendUpdate = listen
    }

    fun release() {
        sendUpdate = null
    }

    /**
     * 过滤出问题列表
     */
    fun filterQuestionList(items: ArrayList<IMMessage>): ArrayList<IMMessage> {
        val temp = ArrayList<IMMessage>()
        for (item in items) {
            // Inserting at index 0 reverses the order; for example, [q1, answer, q2] becomes [q2,
            // q1].
            if (checkIsQuestionMessage(item)) temp.add(0, item)
        }
        return temp
    }

    companion object {
        /**
         * 问题消息标记
         */
        private const val KEY_QUESTION_MESSAGE = "question_message"
        private const val KEY_QUESTION_MESSAGE_ID = "question_message_ID"
        private const val KEY_ANSWER_NUM = "answer_num"
        const val TYPE_QUESTION = 1
        const val TYPE_ANSWER = 2
        /**
         * A single lazily created instance is shared, so the tag state above is shared by every
         * caller.
         */
        val INSTANCE: QuestionHelper by lazy { QuestionHelper() }
    }
}
