/*
 * Supports a team chat screen built on the NIM SDK: it caches user profiles and resolves display
 * names, picks view holders for adapter view types, formats time headers, turns team notifications
 * into readable text and decides which messages are shown. One shared INSTANCE holds
 * per-conversation state: lastShowTimeMessage and showTimeItems for time headers, plus a run
 * counter, a scan index and two lists that fold long runs of join notifications behind a "more"
 * item. setMoreNotificationMessage must scan the list before checkIsMoreMessage,
 * checkIsGoneMessage or clickLookMore can answer, and reset clears that progress for a new list.
 * Observers registered with addObserverSendMessage receive each message passed to updateMessage.
 */
package com.game.sdk.ui.nim.chat.model.receive

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.adapter.viewholder.BaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.FetchMoreViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.GoneViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.ImageViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.LinkViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NotificationViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.TextViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.UndefViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.WikiLinkViewHolder
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReceiverUtil {
    companion object {
        /**
         * Fifteen minutes in milliseconds (15 × 60 × 1000 = 900000). checkShowTime gives a message
         * a new time header once it is more than this far from its reference message.
         */
        const val showTimeInterval: Long = 15 * 60 * 1000
        /**
         * Returned by getCustomerType when the message is not custom, or when it carries neither a
         * LinkAttachment nor a WikiAttachment.
         */
        const val CUSTOM_NONE = -1
        /**
         * Lazily created shared instance. The class keeps conversation state in fields, so every
         * caller that uses INSTANCE shares that state.
         */
        val INSTANCE: ReceiverUtil by lazy { ReceiverUtil() }
    }

    /**
     * Positions matter: other methods read index 3 (KickMember), 8 (LeaveTeam) and 10
     * (UpdateTeam). Reordering or inserting entries changes which notification those checks match.
     * Membership also decides which notifications filterMessageType keeps.
     */
    internal val notificationTypeArray = arrayOf(
        NotificationType.AcceptInvite, NotificationType.InviteMember, NotificationType.AddTeamManager,
        NotificationType.KickMember, NotificationType.TransferOwner, NotificationType.PassTeamApply,
        NotificationType.RemoveTeamManager, NotificationType.DismissTeam, NotificationType.LeaveTeam,
        NotificationType.MuteTeamMember, NotificationType.UpdateTeam
    )
    /**
     * Notification types that make checkNeedNotifyAllItems call notifyAllUserInfoChange on the
     * adapter.
     */
    private val notifyListChangeType = arrayOf(
        NotificationType.AddTeamManager, NotificationType.TransferOwner, NotificationType.RemoveTeamManager,
    )
    /**
     * Join-style notifications that setMoreNotificationMessage counts as one run. Any other
     * notification or a non-notification message ends the run.
     */
    private val moreJoinType = arrayOf(
        NotificationType.AcceptInvite, NotificationType.InviteMember, NotificationType.PassTeamApply
    )

    /**
     * Account-keyed profile cache, filled by loadUserAccount and updateUserInfo and read by
     * getNimUserInfoByAccount. It must stay above the init block: Kotlin runs property
     * initializers and init blocks in source order, so moving it below would leave it null when
     * loadUserAccount runs.
     */
    private val chartRoomMemberCache = ConcurrentHashMap<String, NimUserInfo>()
    /**
     * Most recent message that was given a time header. checkShowTime reads and advances it, and
     * reset clears it.
     */
    var lastShowTimeMessage: IMMessage? = null

    /**
     * Set to true by checkIsKickMe when the current account is removed from the team. Nothing in
     * this class sets it back.
     */
    var isKickOut = false

    init {
        // Seeds the cache from the SDK's in-memory user info once, when the instance is created.
        loadUserAccount()
    }

    /**
     * Read from NimManager on every access, so it follows account changes. Accounts are compared
     * against it to substitute "你" (you).
     */
    val currentAccount: String?
        get() = NimManager.INSTANCE.currentAccount

    /**
     * Clears the time-header progress and the join-folding progress. The next
     * setMoreNotificationMessage call then scans from index 0 with a fresh run counter.
     */
    fun reset() {
        lastShowTimeMessage = null
        currentMoreMessageIndex = 1
        currentSearchIndex = 0
        moreJoinGroupArray.clear()
        goneJoinNotificationArray.clear()
    }

    private fun loadUserAccount() {
        // If the service call throws, the user sees a retry toast and lazyInitNIMSdk is called.
        // The cache stays empty until updateUserInfo fills it.
        try {
            val service = NIMClient.getService(UserService::class.java)
            //内存的聊天室用户信息缓存
            val allUserInfo = service.allUserInfo
            // A null result from allUserInfo leaves the cache untouched.
            allUserInfo?.forEach {
                val account = it.account
                chartRoomMemberCache[account] = it
            }
        } catch (e: Exception) {
            ToastUtils.showToast(ContextManager.getGlobalContext(), "获取群用户信息失败，请重试")
            NimManager.INSTANCE.lazyInitNIMSdk()
        }
    }

    /**
     * Looks only in the cache and never reaches the network. Null means the account has not been
     * loaded yet.
     */
    fun getNimUserInfoByAccount(account: String): NimUserInfo? {
        return if (chartRoomMemberCache[account] != null) {
            chartRoomMemberCache[account]!!
        } else null
    }

    /**
     * Replaces any cached entry for the same account, so a later fetch overwrites an older
     * profile.
     */
    fun updateUserInfo(user: List<NimUserInfo>) {
        user.forEach {
            val account = it.account
            chartRoomMemberCache[account] = it
        }
    }

    /**
     * Network fetch. Results go only to the callback and are not written into the cache here.
     */
    fun asyncGetNimUserInfo(account: List<String>, callback: RequestCallback<List<NimUserInfo>>) {
        NIMClient.getService(UserService::class.java).fetchUserInfo(account).setCallback(callback)
    }

    /**
     * Suspends until a profile is known. A cache hit resumes at once; otherwise a one-account
     * fetch resumes with its first result. An empty result, a failure code or an exception all
     * resume with null, so callers must fall back to the raw account.
     */
    suspend fun getUserInfo(account: String): NimUserInfo? {
        return suspendCoroutine { continuation ->
            val infoByAccount = getNimUserInfoByAccount(account)
            if (infoByAccount != null) {
                continuation.resume(infoByAccount)
            } else {
                asyncGetNimUserInfo(ArrayList<String>().apply { add(account) },
                    object : RequestCallback<List<NimUserInfo>> {
                        override fun onSuccess(nimUser: List<NimUserInfo>?) {
                            if (nimUser != null && nimUser.isNotEmpty()) {
                                continuation.resume(nimUser[0])
                            } else {
                                continuation.resume(null)
                            }
                        }

                        override fun onFailed(p0: Int) {
                            continuation.resume(null)
                        }

                        override fun onException(e: Throwable?) {
                            continuation.resume(null)
                        }
                    })
            }
        }
    }

    /**
     * Callback form of the suspend getUserInfo. A cache hit calls getUserInfo synchronously on the
     * caller's thread. An empty result, a failure or an exception all end in onFailed.
     */
    fun getUserInfo(account: String, callback: OnUserInfoCallback) {
        val info = getNimUserInfoByAccount(account)
        if (info != null) {
            callback.getUserInfo(info)
        } else {
            asyncGetNimUserInfo(ArrayList<String>().apply { add(account) },
                object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(nimUser: List<NimUserInfo>?) {
                        if (nimUser != null && nimUser.isNotEmpty()) {
                            callback.getUserInfo(nimUser[0])
                        } else {
                            callback.onFailed()
                        }
                    }

                    override fun onFailed(p0: Int) {
                        callback.onFailed()
                    }

                    override fun onException(e: Throwable?) {
                        callback.onFailed()
                    }
                })
        }
    }

    /**
     * Maps an adapter view type to a layout and a holder, so these values must stay in step with
     * the view types the adapter reports. Notification and tip share one holder. For text and
     * image, the message type is offset by 1003 to choose the left layout or by 10004 to choose
     * the right one; for example, the text type plus 1003 inflates the left layout with
     * TextViewHolder. Unmatched values fall to UndefViewHolder on the right layout, so any view
     * type still returns a holder.
     */
    fun getViewHolderByMsgType(viewType: Int, parent: ViewGroup, context: Context): BaseViewHolder {
        val viewHolder: BaseViewHolder
        when (viewType) {
            MsgTypeEnum.notification.value, MsgTypeEnum.tip.value -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_notification_item"), parent, false)
                viewHolder = NotificationViewHolder(inflate, context)
            }
            1001 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_fetch_more_item"), parent, false)
                viewHolder = FetchMoreViewHolder(inflate, context)
            }
            1002 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_gone_item"), parent, false)
                viewHolder = GoneViewHolder(inflate)
            }
            1003 + MsgTypeEnum.text.value -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_left"), parent, false)
                viewHolder = TextViewHolder(inflate, context)
            }
            10004 + MsgTypeEnum.text.value -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = TextViewHolder(inflate, context)
            }
            1003 + MsgTypeEnum.image.value -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_left"), parent, false)
                viewHolder = ImageViewHolder(inflate, context)
            }
            10004 + MsgTypeEnum.image.value -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = ImageViewHolder(inflate, context)
            }
            1013 -> {
//                url消息
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_left"), parent, false)
                viewHolder = LinkViewHolder(inflate, context)
            }
            1014 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_left"), parent, false)
                viewHolder = WikiLinkViewHolder(inflate, context)
            }
            10000 + 14 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = LinkViewHolder(inflate, context)
            }
            10000 + 15 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = WikiLinkViewHolder(inflate, context)
            }
            51 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = UndefViewHolder(inflate, context)
            }
            50 -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_left"), parent, false)
                viewHolder = UndefViewHolder(inflate, context)
            }
            else -> {
                val inflate = LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,"a_sdk_nim_item_userinfo_right"), parent, false)
                viewHolder = UndefViewHolder(inflate, context)
            }
        }
        return viewHolder
    }

    // Orders messages by time, oldest first
    private val comp = Comparator<IMMessage> { o1, o2 ->
        val diff = o1.time - o2.time
        // Returns the sign of the difference rather than the difference itself, because the
        // Comparator needs an Int and a Long difference may not fit.
        if (diff == 0L) 0 else if (diff < 0) -1 else 1
    }

    /**
     * Sorts in place, ascending by time. Collections.sort is stable, so messages with equal times
     * keep their order.
     */
    fun sortMessages(items: ArrayList<IMMessage>) {
        Collections.sort(items, this.comp)
    }

    /**
     * Builds a header label. The prefix is "今天" (today), "昨天" (yesterday), "前天" (the day before),
     * the weekday name if the date is in the current week, or otherwise yyyy-MM-dd. Each label is
     * followed by HH:mm; for example, a message at 09:05 yesterday yields "昨天 09:05".
     */
    fun getTimeShowString(milliseconds: Long): String {
        val date = Date(milliseconds)
        val date1 = Date()
        val calendar = Calendar.getInstance()
        // Truncates now to local midnight. The three day boundaries are then midnight minus 0, 1
        // and 2 spans of 86400000 ms.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val today0Day: Date = calendar.time
        val yesterday0Day = Date(today0Day.time - 3600 * 24 * 1000)
        val dbYesterday0Day = Date(yesterday0Day.time - 3600 * 24 * 1000)

        // The boundaries are checked newest first, and the first one the date is not before wins.
        // A date later than now also lands in "今天".
        val tag = when {
            !date.before(today0Day) -> {
                "今天"
            }

            !date.before(yesterday0Day) -> {
                "昨天"
            }

            !date.before(dbYesterday0Day) -> {
                "前天"
            }

            // Only reached for dates earlier than the day before yesterday.
            !isSameWeekDates(date, date1) -> {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
            }

            else -> {
                getWeekOfDate(date)
            }
        }
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        return "$tag $time"
    }

    /**
     * True when both dates have the same WEEK_OF_YEAR in the same year. It is also true across a
     * year boundary when the earlier date falls in December, because Calendar can number
     * late-December days as week 1 of the next year.
     */
    private fun isSameWeekDates(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.time = date1
        cal2.time = date2
        // Either argument may be the earlier one: subYear is 1 when date2 is in the previous year
        // and -1 when date1 is.
        val subYear = cal1[Calendar.YEAR] - cal2[Calendar.YEAR]
        if (subYear == 0) {
            // subYear==0,说明是同一年
            if (cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]) {
                return true
            }
        } else if (subYear == 1 && cal2[Calendar.MONTH] == 11) {
            // 如果12月的最后一周，横跨来年第一周的话则最后一周即算做来年的第一周
            if (cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]) {
                return true
            }
        } else if (subYear == -1 && cal1[Calendar.MONTH] == 11) {
            if (cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]) {
                return true
            }
        }
        return false
    }

    private fun getWeekOfDate(date: Date): String {
        val weekOfDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
        // Sunday-first array from 0 to 6.
        val w = calendar[Calendar.DAY_OF_WEEK] - 1
        return weekOfDays[w]
    }

    /**
     * The first time a uuid is seen, the current lastShowTimeMessage is stored as its reference,
     * so rebinding the same row later compares against the same reference. Example: the first
     * message has no reference and returns true. A message 10 minutes later compares 600000 ≤
     * 900000 and returns false. One 20 minutes after the first returns true and becomes the new
     * reference.
     */
    fun checkShowTime(message: IMMessage): Boolean {
        // Uses containsKey rather than a null check, because a stored null means "no earlier
        // header".
        if (!showTimeItems.containsKey(message.uuid)) {
            showTimeItems[message.uuid] = lastShowTimeMessage
        }
        if (showTimeItems[message.uuid] == null) {
            lastShowTimeMessage = message
            return true
        }
        // The !! holds because the null case has already returned above.
        if (abs(message.time - showTimeItems[message.uuid]?.time!!) > showTimeInterval) {
            lastShowTimeMessage = message
            return true
        }
        return false
    }

    /**
     * Calls the adapter refresh once for each matching notification, so one list can trigger it
     * several times. The return value is false in every case.
     */
    fun checkNeedNotifyAllItems(list: List<IMMessage>, msgAdapter: MessageAdapter): Boolean {
        list.forEach {
            if (it.msgType === MsgTypeEnum.notification) {
                val attachment = it.attachment as NotificationAttachment
                if (notifyListChangeType.contains(attachment.type)) {
                    msgAdapter.notifyAllUserInfoChange()
                }
            }
        }
        return false
    }

    /**
     * Resolves the sender and target names, which may need network fetches, on the main dispatcher
     * and then resumes with the text. Targets are read only from a MemberChangeAttachment; other
     * attachments give an empty list and so an empty toNames. Types not listed yield "".
     */
    suspend fun getNotificationContent(message: IMMessage, activity: Activity): String {
        return suspendCoroutine { continuation ->
            GlobalScope.launch(Dispatchers.Main) {
                val attachment = message.attachment as NotificationAttachment
                // An unknown sender profile falls back to the raw fromAccount.
                val fromName = getFormNameByUserInfo(getUserInfo(message.fromAccount), message)
                val targets = (attachment as? MemberChangeAttachment)?.targets ?: arrayListOf<String>()
                val toNames = getToNamesByUserInfo(targets)
                val content = when (attachment.type) {
                    NotificationType.UpdateTeam ->
                        buildUpdateTeamNotification(message.fromAccount, attachment as UpdateTeamAttachment)
                    NotificationType.InviteMember -> "$fromName 邀请 $toNames 加入群聊"
                    NotificationType.AcceptInvite, NotificationType.PassTeamApply -> "$toNames 加入群聊"
                    NotificationType.KickMember -> "$toNames 已被移出群聊"
                    NotificationType.LeaveTeam -> "$fromName 退出了群聊"
                    NotificationType.AddTeamManager -> "$toNames 被设为管理员"
                    NotificationType.RemoveTeamManager -> "$toNames 被取消管理员"
                    NotificationType.TransferOwner -> "$fromName 将群转让给 $toNames"
                    NotificationType.DismissTeam -> "群聊已解散"
                    NotificationType.MuteTeamMember ->
                        if ((attachment as? MuteMemberAttachment)?.isMute == false) "$toNames 被解除禁言" else "$toNames 被禁言"
                    else -> ""
                }
                continuation.resume(content)
            }
        }
    }

    /**
     * Only the AllMute field produces text: Cancel gives "取消群全员禁言", and any other mode gives
     * "群全员禁言". Other updated fields add nothing, so an update without AllMute yields "".
     */
    internal fun buildUpdateTeamNotification(
        account: String,
        a: UpdateTeamAttachment
    ): String {
        val sb = StringBuilder();
        val teamMap = a.updatedFields;
        for ((key, value1) in teamMap) {
            if (key == TeamFieldEnum.AllMute) {
                val value = value1 as TeamAllMuteModeEnum;
                if (value == TeamAllMuteModeEnum.Cancel) {
                    sb.append("取消群全员禁言")
                } else {
                    sb.append("群全员禁言")
                }
            }
        }

        return sb.toString()
    }


    /**
     * Name order: the sender's account when the profile is null, "你" for the current account, then
     * the team nickname, then the profile name.
     */
    internal fun getFormNameByUserInfo(fromUser: UserInfo?, message: IMMessage): String {
        return if (fromUser == null) {
            message.fromAccount
        } else if (fromUser.account == currentAccount) {
            "你"
        } else {
            val teamNick = getTeamNickName(fromUser.account)
            if (teamNick == null) fromUser.name else teamNick
        }
    }

    /**
     * Follows the same order as the overload above, except that a null profile gives "" instead of
     * an account.
     */
    fun getFormNameByUserInfo(fromUser: UserInfo?): String {
        return if (fromUser == null) {
            ""
        } else if (fromUser.account == currentAccount) {
            "你"
        } else {
            val teamNick = getTeamNickName(fromUser.account)
            if (teamNick == null) fromUser.name else teamNick
        }
    }

    /**
     * Returns null when there is no currentTid, when the account is not a member, or when the team
     * nickname is empty. Callers then fall back to the profile name.
     */
    fun getTeamNickName(account: String): String? {
        val instance = NimManager.INSTANCE
        return if (instance.currentTid != null) {
            val teamMemberByAccount = instance.getTeamMemberByAccount(account)
            val teamNick = teamMemberByAccount?.teamNick
            if (TextUtils.isEmpty(teamNick)) {
                null
            } else teamNick
        } else {
            null
        }
    }

    /**
     * Joins names with commas and no trailing comma, for example ["a","b"] gives "NameA,NameB".
     * Fetches run one after another. An account with no profile appears as the raw account, and
     * "你" is substituted only once a profile has been found.
     */
    suspend fun getToNamesByUserInfo(account: List<String>): String {
        val name = StringBuffer()
        for (i in account.indices) {
            val uinfo = getUserInfo(account[i])
            var teamNick: String?
            if (uinfo == null) {
                teamNick = account[i]
            } else {
                if (currentAccount == account[i]) {
                    teamNick = "你"
                } else {
                    val account1 = uinfo.account
                    teamNick = getTeamNickName(account1)
                    if (teamNick == null) {
                        teamNick = uinfo.name
                    }
                }
            }
            if (i < account.size - 1) {
                name.append("$teamNick,")
            } else {
                name.append(teamNick)
            }
        }
        return name.toString()
    }

    fun getMemberIdaAsGroup(teamId: String, account: String): TeamMember? {
        // Returns the SDK's TeamMember for the account in the team. The declared type allows null.
        return NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(teamId, account)
    }

    /**
     * Owner gives "群主" and Manager gives "管理员". Other member types and a null member give "".
     */
    fun getIdaString(member: TeamMember?): String {
        if (member != null) {
            return when (member.type) {
                TeamMemberType.Owner -> {
                    "群主"
                }

                TeamMemberType.Manager -> {
                    "管理员"
                }

                else -> {
                    ""
                }
            }
        }
        return ""
    }

    /**
     * Observer base with a no-op default, so subclasses override only sendMessage.
     */
    abstract class SendMessageObserve {
        open fun sendMessage(message: IMMessage) {}
    }

    /**
     * Observers are kept in registration order. ArrayList allows duplicates, so an observer
     * registered twice gets each message twice.
     */
    private val sendObserverArray: ArrayList<SendMessageObserve> by lazy {
        ArrayList()
    }

    /**
     * Delivers the message synchronously, on the calling thread, to every registered observer.
     */
    fun updateMessage(message: IMMessage) {
        sendObserverArray.forEach {
            it.sendMessage(message)
        }
    }

    /**
     * Removing an observer that was never added does nothing.
     */
    fun addObserverSendMessage(observe: SendMessageObserve, register: Boolean) {
        if (register) {
            sendObserverArray.add(observe)
        } else {
            sendObserverArray.remove(observe)
        }
    }

    /**
     * One callback type shared by the two loaders below.
     */
    abstract class MessageCallback : RequestCallbackWrapper<List<IMMessage>>()

    /**
     * Reads up to count older messages from the local store, using fetchMessage as the anchor.
     */
    fun loadMessageFromLocal(count: Int, fetchMessage: IMMessage?, callback: MessageCallback) {
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(
                fetchMessage,
                QueryDirectionEnum.QUERY_OLD,
                count,
                true
            ).setCallback(callback)
    }

    /**
     * Pulls history from the server, going older from fetchMessage toward toTime, at most count
     * messages.
     */
    fun pullMessageHistoryExType(
        fetchMessage: IMMessage?,
        toTime: Long,
        count: Int,
        callback: MessageCallback
    ) {
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryEx(
                fetchMessage,
                toTime,
                count,
                QueryDirectionEnum.QUERY_OLD,
                true
            ).setCallback(callback)
    }

    /**
     * Returns true when the account is in the team's muted-member list. A null service, or a null
     * or empty list, gives false.
     */
    fun checkIsMute(tid: String, accId: String): Boolean {
        val teamService = NIMClient.getService(TeamService::class.java)
        if (teamService != null) {
            val queryMutedTeamMembers = teamService.queryMutedTeamMembers(tid)
            if (!queryMutedTeamMembers.isNullOrEmpty()) {
                return queryMutedTeamMembers.any {
                    it.account == accId
                }
            }
            return false
        }
        return false
    }

    /**
     * Reads the team-wide mute flag. A null team query counts as not muted.
     */
    fun checkIsTeamMute(tid: String): Boolean {
        val queryTeamBlock = NIMClient.getService(TeamService::class.java).queryTeamBlock(tid)
        if (queryTeamBlock != null) {
            return queryTeamBlock.isAllMute
        }
        return false
    }

    fun checkIsKickMe(message: IMMessage) {
        if (message.msgType === MsgTypeEnum.notification) {
            val attachment = message.attachment as NotificationAttachment
            // Index 3 is KickMember. Only a KickMember notification that lists the current account
            // among its targets triggers the toast, the kick event and the flag.
            if (attachment.type == notificationTypeArray[3]) {
                val attachment1 = message.attachment as MemberChangeAttachment
                if (attachment1.targets.contains(currentAccount)) {
                    ToastUtils.showToast(ContextManager.getGlobalContext(), "您已被移出群聊")
                    NimManager.INSTANCE.postKickOutEvent()
                    isKickOut = true
                }
            }
        }
    }

    interface AppQuitCallback {
        fun onAppQuit()
    }

    /**
     * A single callback slot, so each set replaces the previous callback.
     */
    private var appQuitCallback: AppQuitCallback? = null

    fun setAppQuitCallback(appQuitCallback: AppQuitCallback) {
        this.appQuitCallback = appQuitCallback
    }

    /**
     * Set by checkIsAppQuit when the current account leaves the team.
     */
    var isQuitGroup = false

    fun checkIsAppQuit(message: IMMessage) {
        if (message.msgType === MsgTypeEnum.notification) {
            val attachment = message.attachment as NotificationAttachment
            // Index 8 is LeaveTeam. It reacts only when the current account sent it: it clears
            // unread through NimManager, shows a toast, calls appQuitCallback if one is set, then
            // sets isQuitGroup.
            if (attachment.type == notificationTypeArray[8]) {
                if (message.fromAccount == currentAccount) {
                    NimManager.INSTANCE.postClearUnreadEvent()
                    ToastUtils.showToast(ContextManager.getGlobalContext(), "您已退出群聊")
                    appQuitCallback?.onAppQuit()
                    isQuitGroup = true
                }
            }
        }
    }

    /**
     * Index where the next scan starts, so items appended since the last call are scanned exactly
     * once. It assumes earlier positions have not changed; reset sets it back to 0.
     */
    private var currentSearchIndex = 0
    /**
     * Counts consecutive join notifications in currentMoreMessageIndex, which starts at 1 and
     * carries over between calls. The third join in a run brings the counter to 4 and becomes the
     * "more" item; the fourth and later exceed 4 and are hidden. Example: with five joins in a row
     * the counter goes 2, 3, 4, 5, 6, so the third is "more" and the fourth and fifth are hidden.
     */
    fun setMoreNotificationMessage(items: ArrayList<IMMessage>) {
        for (i in currentSearchIndex until items.size) {
            if (items[i].msgType != MsgTypeEnum.notification) {
                currentMoreMessageIndex = 1
                continue
            } else {
                val attachment = items[i].attachment as NotificationAttachment
                if (moreJoinType.contains(attachment.type)) {
                    currentMoreMessageIndex++
                } else {
                    currentMoreMessageIndex = 1
                }
                if (currentMoreMessageIndex == 4) {
                    moreJoinGroupArray.add(items[i])
                }
                if (currentMoreMessageIndex > 4) {
                    goneJoinNotificationArray.add(items[i])
                }
            }
        }

        currentSearchIndex = items.size
    }

    /**
     * Run counter for setMoreNotificationMessage, where 1 means no join has been seen in the
     * current run.
     */
    private var currentMoreMessageIndex = 1
    /**
     * Messages that head a folded run. checkIsMoreMessage looks them up and clickLookMore removes
     * them.
     */
    private val moreJoinGroupArray: ArrayList<IMMessage> by lazy {
        ArrayList()
    }
    /**
     * Hidden join notifications, appended in list order. clickLookMore relies on that order.
     */
    private val goneJoinNotificationArray: ArrayList<IMMessage> by lazy {
        ArrayList()
    }

    /**
     * A linear contains check using IMMessage equality.
     */
    fun checkIsMoreMessage(message: IMMessage): Boolean {
        if (moreJoinGroupArray.contains(message)) {
            return true
        }
        return false
    }

    fun checkIsGoneMessage(message: IMMessage): Boolean {
        if (goneJoinNotificationArray.contains(message)) {
            return true
        }
        return false
    }

    /**
     * Expands one folded run. It gathers the hidden messages whose positions in items follow the
     * clicked message with no gaps, removes the clicked message from the "more" list and those
     * messages from the hidden list, then passes them to the adapter. Example: clicked at 5 with
     * hidden items at 6, 7, 8 and 20 expands 6, 7 and 8; at 20 the position check fails and i
     * resets.
     */
    fun clickLookMore(
        message: IMMessage,
        items: ArrayList<IMMessage>,
        msgAdapter: MessageAdapter
    ) {
        // Resets the run counter so that the next scan starts a fresh run.
        currentMoreMessageIndex = 1
        val indexOf = items.indexOf(message)
        var i = 0
        val changeItems by lazy {
            ArrayList<IMMessage>()
        }
        goneJoinNotificationArray.forEach {
            if (items.indexOf(it) == indexOf + 1 + i) {
                changeItems.add(it)
                i++
            } else {
                i = 0
            }
        }
        moreJoinGroupArray.remove(message)
        goneJoinNotificationArray.removeAll(changeItems)
        msgAdapter.notifyClickLookMore(message, changeItems)
    }

    /**
     * Keeps image, text and tip messages. Among notifications, UpdateTeam depends on its updated
     * fields, KickMember and LeaveTeam are dropped, and any other type in notificationTypeArray is
     * kept. Everything else is kept only if it is a link-type custom message.
     */
    fun filterMessageType(message: IMMessage): Boolean {
        if (message.msgType === MsgTypeEnum.image
            || message.msgType === MsgTypeEnum.text
            || message.msgType === MsgTypeEnum.tip
        ) {
            return true
        }
        if (message.msgType === MsgTypeEnum.notification) {
            val attachment = message.attachment as NotificationAttachment;
            if (notificationTypeArray[10] == attachment.type) {
                val attachment1 = message.attachment as UpdateTeamAttachment
                val teamMap = attachment1.updatedFields;
                // The loop returns on its first entry, so only one field decides the result. An
                // empty map falls through to checkIsLinkType, which is false for a notification.
                for ((key, _) in teamMap) {
                    return key == TeamFieldEnum.AllMute
                }
                return checkIsLinkType(message)
            }

            if (notificationTypeArray[3] == attachment.type || notificationTypeArray[8] == attachment.type) {
                return false
            }

            return notificationTypeArray.contains<NotificationType?>(attachment.type)
        }
        return checkIsLinkType(message)
    }

    fun filterUnreadMessageType(message: IMMessage): Boolean {
        // Only text and image messages count toward unread.
        return message.msgType == MsgTypeEnum.text || message.msgType == MsgTypeEnum.image
    }

    /**
     * Returns the attachment's own type for custom messages with a LinkAttachment or
     * WikiAttachment, and CUSTOM_NONE (-1) otherwise.
     */
    fun getCustomerType(message: IMMessage): Int {
        return if (message.msgType !== MsgTypeEnum.custom) {
            CUSTOM_NONE
        } else if (message.attachment is LinkAttachment) {
            val attachment = message.attachment as LinkAttachment
            attachment.type
        } else if (message.attachment is WikiAttachment) {
            val attachment = message.attachment as WikiAttachment
            attachment.type
        } else {
            CUSTOM_NONE
        }
    }

    /**
     * A custom message counts as a link when getCustomerType returns 10 or 11.
     */
    fun checkIsLinkType(message: IMMessage): Boolean {
        return message.msgType === MsgTypeEnum.custom && (getCustomerType(message) == 10 || getCustomerType(
            message
        ) == 11)
    }

    /**
     * Maps a uuid to the reference message for checkShowTime. A null value is meaningful and is
     * kept as an entry.
     */
    private val showTimeItems: HashMap<String, IMMessage?> by lazy {
        HashMap()
    }

    /**
     * Walks the list from the end backwards, so only the newest UpdateTeam notification triggers a
     * single full refresh. It runs through ActivityLifeOwner on the main dispatcher.
     */
    fun checkNotifyAnswer(
        activity: Activity,
        items: ArrayList<IMMessage>,
        adapter: MessageAdapter
    ) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            val size: Int = items.size
            for (i in size - 1 downTo 0) {
                val message: IMMessage = items[i]
                if (message.msgType == MsgTypeEnum.notification) {
                    val attachment: NotificationAttachment =
                        message.attachment as NotificationAttachment
                    if (NotificationType.UpdateTeam == attachment.type) {
                        adapter.notifyAllUserInfoChange()
                        break
                    }
                }
            }
        }
    }

    /**
     * Result interface for the callback form of getUserInfo. Exactly one of its two methods is
     * called per lookup.
     */
    interface OnUserInfoCallback {
        fun getUserInfo(userInfo: NimUserInfo)
        fun onFailed()
    }
}
