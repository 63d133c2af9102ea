/*
 * Renders a system-style row for an IMMessage. Tip messages show their own content directly. Every
 * other message is styled either as a collapsed entry with a fixed expand prompt, or as a
 * notification whose text ReceiverUtil builds inside a coroutine. ReceiverUtil also decides
 * whether the time shows and whether the row is hidden. boundMessage keeps a coroutine started for
 * an earlier bind from overwriting a recycled row.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlinx.coroutines.Dispatchers

class NotificationViewHolder(mView: View, private val context: Context) : BaseViewHolder(mView) {
    private val llRoot: LinearLayout = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_ll_root"))
    val tvNotification: TextView =
        mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_notification"))
    private val tvTime: TextView =  mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_notification_tv_time"))
    /**
     * Holds the message from the most recent setData call and is compared by identity when async
     * content arrives.
     */
    private var boundMessage: IMMessage? = null

    fun setData(message: IMMessage, activity: Activity) {
        boundMessage = message
        tvTime.visibility = if (ReceiverUtil.INSTANCE.checkShowTime(message)) View.VISIBLE else View.GONE
        tvTime.text = ReceiverUtil.INSTANCE.getTimeShowString(message.time)
        // Tip messages return early, which skips the color, visibility and async steps below and
        // forces the root visible.
        if (message.msgType == MsgTypeEnum.tip) {
            llRoot.visibility=View.VISIBLE
            tvNotification.text = message.content
            tvNotification.setTextColor(ContextCompat.getColor(context,MResource.getColorID(context,"youxiaofu_sdk_color_FF8A8A8F")))
            return
        }
        // Color and root visibility are set on every bind, because a recycled row keeps the
        // previous message's state.
        checkMoreMessage(message)
        checkGoneMessage(message)
        if (ReceiverUtil.INSTANCE.checkIsMoreMessage(message)) {
            tvTime.visibility = View.GONE
            tvNotification.text = "点击展开"
        } else {
            if (!ReceiverUtil.INSTANCE.checkIsGoneMessage(message)) ActivityLifeOwner.launch(
                activity, Dispatchers.Main
            ) {
                val content = ReceiverUtil.INSTANCE.getNotificationContent(message,activity)
                // If the holder was rebound before the content arrived, the stale result is
                // dropped.
                if (boundMessage === message) tvNotification.text = content
            }
        }
    }

    private fun checkMoreMessage(message: IMMessage) {
        val color: Int = if (ReceiverUtil.INSTANCE.checkIsMoreMessage(message)) {
            ContextCompat.getColor(context, MResource.getColorID(context,"youxiaofu_sdk_appColor"))
        } else {
            ContextCompat.getColor(context, MResource.getColorID(context,"youxiaofu_sdk_color_FF8A8A8F"))
        }
        tvNotification.setTextColor(color)
    }

    private fun checkGoneMessage(message: IMMessage) {
        llRoot.visibility =
            if (ReceiverUtil.INSTANCE.checkIsGoneMessage(message)) View.GONE else View.VISIBLE
    }


}
