/*
 * Sends the chat input box's text as a team message when the send button is clicked. The text must
 * be non-empty, no send may be in flight, question-mode text must be longer than three characters,
 * and NimManager must allow sending. The shared model is marked busy through isSendMessage before
 * the send starts. The callback clears that flag only on failure or exception; on success it
 * passes the message to the receiver, reports @all data and resets the input bar.
 */
package com.game.sdk.ui.nim.chat.model

import android.text.TextUtils
import android.view.View

import com.game.sdk.task.CollectData
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

internal class EditTextSendClickListener(private val model:ChartInputModel) : View.OnClickListener {
    override fun onClick(v: View) {
        val inputText = model.nimEditText.text.toString()

        // isSendMessage stops a second click from sending again while the first send is still
        // pending.
        if (TextUtils.isEmpty(inputText) || model.isSendMessage) return
        // In question mode, text of three characters or fewer, such as "abc", is rejected with a
        // toast, while "abcd" passes.
        if (QuestionHelper.INSTANCE.isQuestion() && inputText.length <= 3) {
            ToastUtils.showToast(
                model.activity,
                model.activity.getString(
                    MResource.getIdentifier(
                        model.activity,
                        "string",
                        "a_sdk_string_question_none"
                    )
                )
            )
            return
        }
        if (NimManager.INSTANCE.deniedSend()) return

        // The collection event is recorded only when a current platform tid exists.
        NimManager.INSTANCE.currentPlatformTid?.let {
            CollectData.getInstance().multiCollect(1010, 14, it)
        }

        // The flag is set before sending so repeated clicks return at the guard above, and it is
        // reset only in onFailed and onException.
        model.isSendMessage = true
        val message = NimManager.INSTANCE.createImmMessage(model.getTid(), SessionTypeEnum.Team, inputText)
        // Both filters receive the message before it is sent.
        model.filterReplayMessage(message)
        QuestionHelper.INSTANCE.filterQuestionMessage(message)
        NimManager.INSTANCE.sendTextMessage(message, object : RequestCallback<Void?> {
            override fun onSuccess(param: Void?) {
                QuestionHelper.INSTANCE.uploadSendAnswerNum()
                ReceiverUtil.INSTANCE.updateMessage(message)
                model.reportAitAllData()
                model.resetInputBar()
            }

            override fun onFailed(code: Int) {
                model.isSendMessage = false
                // Member mute is checked before team mute, so a muted member in a muted team gets
                // the member message.
                if(ReceiverUtil.INSTANCE.checkIsMute(model.getTid(), model.getAccId())) {
                    ToastUtils.showToast(model.activity, "发送失败，您已被禁言")
                    return
                }
                if (ReceiverUtil.INSTANCE.checkIsTeamMute(model.getTid())) {
                    ToastUtils.showToast(model.activity, "发送失败，该群已禁言")
                    return
                }
                ToastUtils.showToast(model.activity, "发送失败,请稍后再试-$code")
            }

            override fun onException(exception: Throwable?) {
                model.isSendMessage = false
                LogUtil.getInstance("NimManager").d("发送失败 code:${exception?.printStackTrace()}")
                ToastUtils.showToast(model.activity, "发送失败-系统错误")
            }

        })
    }
}
