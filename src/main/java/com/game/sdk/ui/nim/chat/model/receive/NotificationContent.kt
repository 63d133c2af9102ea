/*
 * Turns a team notification message into one line of chat text and delivers it through a
 * Continuation supplied by the caller, so the suspended caller resumes with that text. resolve
 * first screens out a destroyed activity and messages that are not notifications. It then finds
 * the attachment's type in ReceiverUtil's notificationTypeArray and picks a branch by its
 * position. Most branches fetch the sender's info or the target names through ReceiverUtil. The
 * dissolution branch also shows a toast and resets the team state held by NimManager.
 */
package com.game.sdk.ui.nim.chat.model.receive

import android.app.Activity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Builds the display text of a team notification and hands it to the waiting continuation.
// The continuation gets null when the activity is gone or the attachment is no notification,
// and is left untouched when its type is not in notificationTypeArray.
internal class NotificationContent(
    private val continuation: Continuation<String?>,
    private val util: ReceiverUtil,
    private val activity: Activity,
    private val message: IMMessage
) {
    suspend fun resolve() {
        // A destroyed activity resumes with null and returns; the toast in the dismissal branch
        // needs a live activity.
        if (activity.isDestroyed) {
            continuation.resume(null)
            return
        }
        // A non-notification attachment also resumes with null, as does a notification
        // attachment on a message whose type is not notification.
        if (message.attachment !is NotificationAttachment) {
            continuation.resume(null)
            return
        }
        if (message.msgType != MsgTypeEnum.notification) {
            continuation.resume(null)
            return
        }
        val attachment: NotificationAttachment = message.attachment as NotificationAttachment

        // indexOf returns the first matching position, so duplicate entries always resolve to the
        // earlier index, and -1 means the type is not listed.
        val notificationType = util.notificationTypeArray.indexOf(attachment.type)

        if (notificationType < 0) return
        // The subject is the array entry itself, and the branches are tested in order. Position k
        // therefore lands in branch k unless an earlier entry holds the same value. Positions past
        // 10 fall to the else branch, which resumes with an empty string.
        when (util.notificationTypeArray[notificationType]) {
            // Positions 0, 1 and 5 give the same welcome text built from the target accounts.
            // These branches expect a MemberChangeAttachment, and any other attachment class makes
            // the cast throw.
            util.notificationTypeArray[0] -> {
                continuation.resume("欢迎${util.getToNamesByUserInfo((message.attachment as MemberChangeAttachment).targets)}进群")
            }

            util.notificationTypeArray[1] -> {
                continuation.resume("欢迎${util.getToNamesByUserInfo((message.attachment as MemberChangeAttachment).targets)}进群")
            }

            // The actor-and-target branches share one recipe: sender info from fromAccount, a
            // display name built from that info and the message, and the joined target names. For
            // example, sender A and target B give "A添加B为群管理员".
            util.notificationTypeArray[2] -> {
                val attach: MemberChangeAttachment = message.attachment as MemberChangeAttachment
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                val toNames: String = util.getToNamesByUserInfo(attach.targets)
                continuation.resume("$formName" + "添加" + "$toNames" + "为群管理员")
            }

            util.notificationTypeArray[3] -> {
                val attach: MemberChangeAttachment = message.attachment as MemberChangeAttachment
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                val toNames: String = util.getToNamesByUserInfo(attach.targets)
                continuation.resume("$formName" + "把" + "$toNames" + "踢出群")
            }

            util.notificationTypeArray[4] -> {
                val attach: MemberChangeAttachment = message.attachment as MemberChangeAttachment
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                val toNames: String = util.getToNamesByUserInfo(attach.targets)
                continuation.resume("$formName" + "把" + "$toNames" + "设置为群主")
            }

            util.notificationTypeArray[5] -> {
                continuation.resume("欢迎${util.getToNamesByUserInfo((message.attachment as MemberChangeAttachment).targets)}进群")
            }

            util.notificationTypeArray[6] -> {
                val attach: MemberChangeAttachment = message.attachment as MemberChangeAttachment
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                val toNames: String = util.getToNamesByUserInfo(attach.targets)
                continuation.resume("$formName" + "移除" + "$toNames" + "的管理员身份")
            }

            // Dissolution resumes the caller first, then shows a toast on the still-live activity.
            util.notificationTypeArray[7] -> {
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                continuation.resume("$formName" + "解散了群聊")
                ToastUtils.showToast(activity, "$formName" + "解散了群聊")
                // The cleanup uses the tid that NimManager holds as current, not the message's
                // session id. With no current tid, only the text and the toast happen.
                val currentTid: String? = NimManager.INSTANCE.currentTid
                if (currentTid != null) {
                    NimManager.INSTANCE.clearServerHistory(currentTid, SessionTypeEnum.Team)
                    NimManager.INSTANCE.postKickOutEvent()
                    NimManager.INSTANCE.setCanAutoEnter(false)
                }
            }

            // Leaving needs no attachment cast, only the sender's display name.
            util.notificationTypeArray[8] -> {
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                val formName: String = util.getFormNameByUserInfo(userInfo, message)
                continuation.resume("$formName" + "退出群")
            }

            util.notificationTypeArray[9] -> {
                val attachMute: MuteMemberAttachment = message.attachment as MuteMemberAttachment
                // The muter is shown as a generic admin label unless the sender's account equals
                // util.currentAccount. A null user info keeps the label.
                var name = "管理员"
                val userInfo: NimUserInfo? = util.getUserInfo(message.fromAccount)
                if (userInfo != null) if (userInfo.account == util.currentAccount) {
                    name = "你"
                }
                val to: String = util.getToNamesByUserInfo(attachMute.targets)
                // isMute selects mute or unmute wording. For example, target B muted by the
                // current user gives "B被你禁言".
                if (attachMute.isMute) {
                    continuation.resume(to + "被" + name + "禁言")
                } else {
                    continuation.resume(to + "被" + name + "解除禁言")
                }
            }

            util.notificationTypeArray[10] -> {
                // ReceiverUtil phrases profile changes entirely, from the sender and the
                // UpdateTeamAttachment.
                continuation.resume(util.buildUpdateTeamNotification(message.fromAccount, message.attachment as UpdateTeamAttachment))
            }

            else -> continuation.resume("")
        }
    }
}
