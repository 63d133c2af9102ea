/*
 * Handles the result of sending an image message. On success, the sent message goes to
 * ReceiverUtil to update the chat; failures and exceptions are only logged, so the user sees
 * nothing.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.LogUtil
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage

class PhotoSendCallback(private val message:IMMessage):RequestCallback<Void?> {
    override fun onSuccess(param: Void?) {
        ReceiverUtil.INSTANCE.updateMessage(message)
    }

    override fun onFailed(code: Int) {
        LogUtil.getInstance("NimManager").d("发送图片失败$code")
    }

    override fun onException(exception: Throwable?) {
        LogUtil.getInstance("NimManager").d("发送图片失败${exception?.message}")
    }

}
