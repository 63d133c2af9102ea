/*
 * Builds and shows one shared popup menu when a chat message is long-pressed. showPopMoreBar
 * derives a MoreOperationBean from the message and from the team role of the member found for tid
 * and accId. It uses the bean to show or hide the copy and reply buttons, aligns the button row
 * right for sent messages and left for received ones, and then places the popup above the message
 * bubble. The window is inflated once and reused through popMoreBar; dismiss only hides it, while
 * destroy drops it so the next show inflates it again.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.MoreOperationBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * @desc: 该类主要用于IM消息长按时出现的PopWindow
 */
object MoreOperationHelper {
   /**
    * Holds the popup between calls. It is null before the first show and again after destroy.
    */
   private var popMoreBar: PopupWindow? = null

    /**
     * 展示PopWindow
     */
    fun showPopMoreBar(activity: Activity, message: IMMessage, holder: MessageBaseViewHolder<*>,
        tid: String, accId:String, click: OnMoreBarClick) {
        val popLocation = IntArray(2)
        // 初始化一些信息
        val moreOperationBean = initMoreOperationBean(message, tid, accId)
        // A reused content view keeps the visibility, alignment rule and listeners from its last
        // use, so every call below sets all of them again.
        val view:View = if (popMoreBar == null) {
            // 为空时，重新加载
            val inflater = LayoutInflater.from(activity)
            val v = inflater.inflate(MResource.getIdentifier(
                activity, "layout", "a_sdk_nim_pop_more_operator"), null)
            // The window spans the full width and is shown at x 0, so the alignment rule on the
            // inner row decides where the buttons sit horizontally.
            popMoreBar = PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true)
            v
        } else {
            // 不为空时直接使用
            popMoreBar!!.contentView
        }
        val ll_root = view.findViewById<LinearLayout>(MResource.getIdentifier(activity, "id", "a_sdk_ll_root"))
        val copy = view.findViewById<TextView>(MResource.getIdentifier(activity, "id", "a_sdk_copy"))
        val replay = view.findViewById<TextView>(MResource.getIdentifier(activity, "id", "a_sdk_replay"))
        val rootView = view.findViewById<RelativeLayout>(MResource.getIdentifier(activity, "id", "a_sdk_root"))
        // 根据是否显示回复设置是否显示回复
        if (moreOperationBean.showReplay) replay.visibility = View.VISIBLE else replay.visibility = View.GONE
        // 根据是否显示复制设置是否显示复制
        if (moreOperationBean.showCopy) copy.visibility = View.VISIBLE else copy.visibility = View.GONE
        if (message.direct == MsgDirectionEnum.Out) {
            // 方向为向外的，就才用右对齐
            val layoutParams = ll_root.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            ll_root.layoutParams = layoutParams
        } else {
            // 方向为向内的，就才用左对齐
            val layoutParams = ll_root.layoutParams as RelativeLayout.LayoutParams
            // The rule must be removed here because a reused view may still carry ALIGN_PARENT_END
            // from an earlier sent message.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            ll_root.layoutParams = layoutParams
        }
        // 点击设置
        copy.setOnClickListener { v -> click.copy() }
        replay.setOnClickListener { v -> click.replay() }
        // A tap on the root area outside the two buttons closes the popup.
        rootView.setOnClickListener{
            dismiss()
        }
        // 设置为可触摸
        popMoreBar?.isTouchable = true
        // 计算展示位置
        getShowLocation(activity, popLocation, holder, message, moreOperationBean.isManager)
        // 按计算出的y值展示PopWindow
        popMoreBar?.showAtLocation(holder.flContent, Gravity.NO_GRAVITY, 0, popLocation[1])
    }

    /**
     * 初始化：MoreOperationBean
     */
    private fun initMoreOperationBean(msg: IMMessage, tid: String, accId: String) : MoreOperationBean{
        // If no member is found, isManager is false and the message is treated as coming from an
        // ordinary member.
        val member: TeamMember? = ReceiverUtil.INSTANCE.getMemberIdaAsGroup(tid, accId)
        // 是否是群主或管理员
        val isManager = member != null &&
                (member.type == TeamMemberType.Owner || member.type == TeamMemberType.Manager)
         // 是否显示撤回
        val showRevoke = checkShowRevoke(isManager, msg)
         // 是否显示回复
        val showReplay = checkShowReplay(msg)
         // 是否为文本消息
        val isText = msg.msgType == MsgTypeEnum.text
         // 是否为发出的消息
        val isOut = msg.direct == MsgDirectionEnum.Out
        return MoreOperationBean(isManager, isText, showRevoke, isOut, showReplay)
    }

    /**
     * 根据相关信息计算PopWindow位置
     */
    private fun getShowLocation(activity: Activity, targetPosition: IntArray,
                                holder: MessageBaseViewHolder<*>, message: IMMessage, isManager: Boolean) {
        val contentLayout = holder.flContent
        // These are window coordinates, which match the window-relative y that showAtLocation
        // expects.
        val location = IntArray(2)
        // 获取气泡在窗体中的坐标
        contentLayout.getLocationInWindow(location)
        targetPosition[0] = 0
        // view的y值 - PopWindow高度
        targetPosition[1] = location[1] - if (isManager && message.direct == MsgDirectionEnum.In) {
            DimensionUtil.dip2px(activity, 80)
        } else {
            DimensionUtil.dip2px(activity, 50)
        }
    }

    /**
     * 判断是否显示撤回
     */
    private fun checkShowRevoke(isManager: Boolean, msg: IMMessage) : Boolean{
        // Only sent messages start as revocable, and a manager can always revoke. For anyone else,
        // a message older than 120000 ms is not revocable: a sent message from 90 s ago gives
        // true, and one from 150 s ago gives false.
        var isRevoke: Boolean = msg.direct == MsgDirectionEnum.Out
        if (isManager) {
            // 如果是管理员的话肯定可以撤回
            isRevoke = true
        } else if (System.currentTimeMillis() - msg.time > 2 * 60 * 1000) {
            // 时间已经超过2分钟了就不能撤回
            isRevoke = false
        }
        return isRevoke
    }

    /**
     * 判断是否显示回复
     */
    private fun checkShowReplay(msg: IMMessage) : Boolean{
        // 问题消息不能回复
        if (QuestionHelper.INSTANCE.checkIsQuestionMessage(msg)) {
            // Question messages are excluded before any type check. Otherwise only received text,
            // image or link messages can be replied to.
            return false
        }
        // 方向传入
        val isIn = msg.direct == MsgDirectionEnum.In
        // 返回值：类型为文本、图像、连接、且为消息传入的
        return (msg.msgType == MsgTypeEnum.text
                || msg.msgType == MsgTypeEnum.image
                || ReceiverUtil.INSTANCE.checkIsLinkType(msg)) && isIn
    }

    /**
     * 判断是够显示回答
     */
    fun checkShowAnswer(msg: IMMessage) : Boolean{
        // 方向传入，且是否为问题消息
        return msg.direct == MsgDirectionEnum.In && QuestionHelper.INSTANCE.checkIsQuestionMessage(msg)
    }

    /**
     * 关闭PopWindow
     */
    fun dismiss() {
        // The instance is kept, so the next show reuses the same view.
        popMoreBar?.dismiss()
    }

    /**
     * 释放资源
     */
    fun destroy() {
        popMoreBar?.dismiss()
        // Clearing the reference releases the view inflated from an earlier activity, and the next
        // show inflates a new one.
        popMoreBar = null
    }
}
