package com.game.sdk.ui.nim.manager

import android.app.Activity
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.CheckInRoomBean
import com.game.sdk.bean.chart.CustomAttachParser
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.bean.chart.NimQuickBean
import com.game.sdk.bean.chart.ReportAitAllBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CheckImRoomVisitorTask
import com.game.sdk.task.CollectData
import com.game.sdk.ui.asyTask.NimAddUpMessage
import com.game.sdk.ui.asyTask.NimEnterGroupTask
import com.game.sdk.ui.asyTask.NimGroupDetailTask
import com.game.sdk.ui.asyTask.NimGroupNoticeTask
import com.game.sdk.ui.asyTask.NimQuickBarTask
import com.game.sdk.ui.asyTask.ReportAitAllTask
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.callback.BTNimLoginCallback
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.view.NimJoinGroupView
import com.game.sdk.util.ContextManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.LogUtil
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 群聊管理：云信登录、群详情、进群/退群、成员、消息发送、未读数和群聊停留时长
 */
class NimManager private constructor() {

    interface NimLoginCallback {
        fun onSuccess()
    }

    interface NimKickOutCallback {
        fun onKickOut()
    }

    interface NimGroupMemberChangeCallback {
        fun onChange()
    }

    interface GroupDetailCallback {
        fun onShowFloatView()
    }

    companion object {
        private const val TAG = "NimManager"
        val INSTANCE: NimManager by lazy { NimManager() }
    }

    var currentTid: String? = null
        private set
    var currentAccount: String? = null
        private set

    /** 平台的群id，用于统计 */
    var currentPlatformTid: String? = null
        private set
    var currentGroupName: String = ""
        private set
    var currentGroupDetailBean: NimGroupDetailBean? = null
        private set
    var currentEnterGroupBean: NimEnterChartBean? = null
        private set
    var canLoadWikiData = true
    var isCanAutoEnter = false
    var isDataSyncCompleted = false
        private set
    val teamMemberMap = ConcurrentHashMap<String, TeamMember>()

    // Kotlin callers use both the property and the getter/setter call form of these names.
    @JvmName("tidOf") fun getCurrentTid() = currentTid
    @JvmName("accountOf") fun getCurrentAccount() = currentAccount
    @JvmName("platformTidOf") fun getCurrentPlatformTid() = currentPlatformTid
    @JvmName("groupNameOf") fun getCurrentGroupName() = currentGroupName
    @JvmName("groupDetailOf") fun getCurrentGroupDetailBean() = currentGroupDetailBean
    @JvmName("enterGroupOf") fun getCurrentEnterGroupBean() = currentEnterGroupBean
    @JvmName("canLoadWikiDataOf") fun getCanLoadWikiData() = canLoadWikiData
    @JvmName("canLoadWikiDataTo") fun setCanLoadWikiData(value: Boolean) { canLoadWikiData = value }
    @JvmName("canAutoEnterTo") fun setCanAutoEnter(value: Boolean) { isCanAutoEnter = value }

    private var sdkInited = false
    private var isVisitor = false
    private var loginState = false
    private var unreadCount = 0
    private var startCalcUnRead = false
    private var groupShowTime = 0L
    private var loginCallback: NimLoginCallback? = null
    private var nimLoginListener: BTNimLoginCallback? = null
    private var kickOutCallback: NimKickOutCallback? = null
    private val memberChangeCallbacks = CopyOnWriteArrayList<NimGroupMemberChangeCallback>()

    /** 当前群的新消息：不在群聊页时计入未读 */
    private val receiveObserver = Observer<List<IMMessage>> { list ->
        list.forEach {
            if (it.sessionId == currentTid && startCalcUnRead && it.direct == MsgDirectionEnum.In
                && ReceiverUtil.INSTANCE.filterUnreadMessageType(it)
            ) {
                unreadCount++
                GameSDKApi.getAcontext()?.let { activity -> FloatManager.getInstance(activity).showNimUnReadMsg() }
            }
        }
    }

    private val memberObserver = Observer<List<TeamMember>> { list ->
        if (list.any { it.tid == currentTid }) refreshMembers(null)
    }

    fun lazyInitNIMSdk() {
        if (sdkInited) return
        sdkInited = true
        NIMClient.init(ContextManager.getGlobalContext(), null, SDKOptions())
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, true)
        NIMClient.getService(TeamServiceObserver::class.java).observeMemberUpdate(memberObserver, true)
        NIMClient.getService(TeamServiceObserver::class.java).observeMemberRemove(memberObserver, true)
    }

    fun getIsNotVisitor() = !isVisitor

    fun setVisitorStatus(visitor: Boolean) {
        isVisitor = visitor
    }

    fun setLoginCallback(callback: NimLoginCallback) {
        loginCallback = callback
    }

    fun setNimLoginListener(listener: BTNimLoginCallback) {
        nimLoginListener = listener
    }

    fun setNimKickOutCallback(callback: NimKickOutCallback) {
        kickOutCallback = callback
    }

    fun addNimGroupMemberChangeCallback(callback: NimGroupMemberChangeCallback) {
        memberChangeCallbacks.addIfAbsent(callback)
    }

    fun postKickOutEvent() {
        kickOutCallback?.onKickOut()
    }

    fun postClearUnreadEvent() {
        unreadCount = 0
    }

    /**
     * 登录后拉取本游戏的群详情；已在群内则自动进群，否则查询能否以游客身份看群
     */
    fun getGroupDetail(activity: Activity, callback: GroupDetailCallback) {
        NimGroupDetailTask(object : IBaseCallBack<NimGroupDetailBean> {
            override fun onSuccess(bean: NimGroupDetailBean?) {
                val data = bean?.data
                if (data != null) {
                    currentGroupDetailBean = bean
                    currentTid = data.tid
                    currentPlatformTid = data.id
                    currentGroupName = data.name ?: ""
                    if (data.isEnter == 1) enterGroup(activity, null, true, 0, data.tid ?: "") else checkVisitor()
                }
                callback.onShowFloatView()
            }

            override fun onFail(msg: String?) {
                LogUtil.getInstance(TAG).e("getRoomDetail: $msg")
                callback.onShowFloatView()
            }
        }).execute()
    }

    fun getNimDetailsResult() = currentGroupDetailBean

    private fun checkVisitor() {
        CheckImRoomVisitorTask(object : IBaseCallBack<CheckInRoomBean> {
            override fun onSuccess(bean: CheckInRoomBean?) {
                val data = bean?.data ?: return
                if (data.visitor != 1 || data.accid.isNullOrEmpty()) return
                isVisitor = true
                if (!data.tid.isNullOrEmpty()) currentTid = data.tid
                nimLogin(data.accid, data.token, null)
            }

            override fun onFail(msg: String?) {
                LogUtil.getInstance(TAG).e("checkImRoomVisitor: $msg")
            }
        }).execute()
    }

    /**
     * 加入当前群（按 tid，无 tid 时按游戏）；游客加入成功后重建群聊界面
     */
    fun joinGroup(activity: Activity?, listener: NimJoinGroupView.JoinGroupListener?) {
        val tid = currentTid ?: ""
        val wasVisitor = isVisitor
        enterGroup(activity, object : NimJoinGroupView.JoinGroupListener {
            override fun joinGroupSuccess() {
                listener?.joinGroupSuccess()
                if (wasVisitor && activity != null) FloatManager.getInstance(activity).onReInitGroupChatView()
            }

            override fun joinGroupFail(bean: NimEnterChartBean) {
                listener?.joinGroupFail(bean)
            }
        }, false, if (tid.isEmpty()) 1 else 0, tid)
    }

    /**
     * 服务端进群（enterRoom）后用返回的云信账号登录；isAuto 为自动进群，失败时不提示
     */
    fun enterGroup(
        activity: Activity?, listener: NimJoinGroupView.JoinGroupListener?, isAuto: Boolean, enterType: Int, tid: String
    ) {
        NimEnterGroupTask(object : IBaseCallBack<NimEnterChartBean> {
            override fun onSuccess(bean: NimEnterChartBean?) {
                val data = bean?.dataList?.firstOrNull()
                if (data == null) {
                    onFail(null)
                    return
                }
                currentEnterGroupBean = bean
                isVisitor = false
                isCanAutoEnter = true
                if (!data.tid.isNullOrEmpty()) currentTid = data.tid
                if (!data.roomId.isNullOrEmpty()) currentPlatformTid = data.roomId
                if (!data.realRoomName.isNullOrEmpty()) currentGroupName = data.realRoomName
                nimLogin(data.accid, data.token) { listener?.joinGroupSuccess() }
            }

            override fun onFail(msg: String?) {
                val bean = GsonUtils.fromJson(msg, NimEnterChartBean::class.java)
                if (bean?.data != null && listener != null) {
                    listener.joinGroupFail(bean)
                } else if (!isAuto) {
                    ToastUtils.showToast(activity ?: ContextManager.getGlobalContext(), bean?.message ?: msg)
                }
            }
        }, enterType, tid).execute()
    }

    private fun nimLogin(account: String, token: String, onSuccess: (() -> Unit)?) {
        val auth = NIMClient.getService(AuthService::class.java)
        if (loginState) auth.logout()
        loginState = false
        isDataSyncCompleted = false
        auth.login(LoginInfo(account, token)).setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                currentAccount = account
                loginState = true
                joinTeamIfNeeded {
                    refreshMembers {
                        isDataSyncCompleted = true
                        syncOwnName(account)
                        nimLoginListener?.nimLoginSuccess()
                        onSuccess?.invoke()
                        loginCallback?.let {
                            loginCallback = null
                            it.onSuccess()
                        }
                    }
                }
            }

            override fun onFailed(code: Int) {
                loginFailed("code=$code")
            }

            override fun onException(exception: Throwable?) {
                loginFailed(exception.toString())
            }
        })
    }

    private fun loginFailed(reason: String) {
        loginState = false
        LogUtil.getInstance(TAG).e("nim login failed: $reason")
        nimLoginListener?.nimLoginFail()
    }

    /** 群成员登录后确保在云信群里 */
    private fun joinTeamIfNeeded(next: () -> Unit) {
        val tid = currentTid
        if (isVisitor || tid.isNullOrEmpty() || getTeamMemberByAccount(currentAccount ?: "") != null) {
            next()
            return
        }
        NIMClient.getService(TeamService::class.java).applyJoinTeam(tid, "")
            .setCallback(object : RequestCallbackWrapper<Team>() {
                override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                    next()
                }
            })
    }

    /** 云信资料里没有昵称时用 SDK 用户名 */
    private fun syncOwnName(account: String) {
        val service = NIMClient.getService(UserService::class.java)
        val name = SDKAppService.yxfUserInfo?.username
        if (service.getUserInfo(account)?.name.isNullOrEmpty() && !name.isNullOrEmpty()) {
            service.updateUserInfo(mapOf<UserInfoFieldEnum, Any>(UserInfoFieldEnum.Name to name))
        }
    }

    fun nimLogout() {
        NIMClient.getService(AuthService::class.java).logout()
        loginState = false
        isDataSyncCompleted = false
        isCanAutoEnter = false
        unreadCount = 0
        teamMemberMap.clear()
    }

    fun getCurrentLoginState() = loginState && !isVisitor

    private fun refreshMembers(done: (() -> Unit)?) {
        getGroupMemberList(object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                if (code == ResponseCode.RES_SUCCESS && result != null) setGroupMemberInfo(result)
                memberChangeCallbacks.forEach { it.onChange() }
                done?.invoke()
            }
        })
    }

    fun getGroupMemberList(callback: RequestCallbackWrapper<List<TeamMember>>) {
        val tid = currentTid
        if (tid.isNullOrEmpty()) {
            callback.onFailed(ResponseCode.RES_EXCEPTION)
            return
        }
        NIMClient.getService(TeamService::class.java).queryMemberList(tid).setCallback(callback)
    }

    fun setGroupMemberInfo(members: List<TeamMember>) {
        teamMemberMap.clear()
        members.forEach { teamMemberMap[it.account] = it }
    }

    fun getTeamMemberByAccount(account: String): TeamMember? {
        return teamMemberMap[account] ?: currentTid?.let {
            NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(it, account)
        }
    }

    fun checkInTeam(tid: String?): Boolean {
        val account = currentAccount
        if (tid.isNullOrEmpty() || account == null || isVisitor) return false
        return NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(tid, account) != null
    }

    /** 回复栏的发送者名称：群里显示的名称 */
    fun checkFriend(account: String): String? {
        return ReceiverUtil.INSTANCE.getNimUserInfoByAccount(account)
            ?.let { ReceiverUtil.INSTANCE.getFormNameByUserInfo(it) }.toReplayName()
    }

    /** 回复栏的发送者名称：群昵称 */
    fun checkTeamMember(tid: String, account: String): String? {
        return NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(tid, account)?.teamNick.toReplayName()
    }

    /** 回复栏的发送者名称：从云信拉取的用户资料 */
    suspend fun getLinkMessage(account: String): String? {
        return ReceiverUtil.INSTANCE.getUserInfo(account)?.name.toReplayName()
    }

    private fun String?.toReplayName() = if (isNullOrEmpty()) null else "$this："

    suspend fun getQuickBar(activity: Activity): NimQuickBean? = suspendCoroutine { cont ->
        val tid = currentTid
        if (tid.isNullOrEmpty() || activity.isFinishing) {
            cont.resume(null)
            return@suspendCoroutine
        }
        NimQuickBarTask(object : IBaseCallBack<NimQuickBean> {
            override fun onSuccess(bean: NimQuickBean?) {
                cont.resume(bean)
            }

            override fun onFail(msg: String?) {
                cont.resume(null)
            }
        }, tid).execute()
    }

    fun getGroupNotice(pageNo: Int, callback: IBaseCallBack<NimGroupNoticeBean>) {
        NimGroupNoticeTask(currentTid ?: "", pageNo, callback).execute()
    }

    /**
     * 不能发言时提示并返回 true：未进群、个人禁言、全员禁言
     */
    fun deniedSend(): Boolean {
        val tid = currentTid
        val account = currentAccount
        val context = ContextManager.getGlobalContext()
        if (isVisitor || !loginState || tid == null || account == null) {
            ToastUtils.showToast(context, "请先加入群聊")
            return true
        }
        if (ReceiverUtil.INSTANCE.checkIsMute(tid, account)) {
            ToastUtils.showToast(context, "您已被禁言")
            return true
        }
        if (ReceiverUtil.INSTANCE.checkIsTeamMute(tid)) {
            ToastUtils.showToast(context, "该群已禁言")
            return true
        }
        return false
    }

    /** 文本消息的 remoteExtension 带艾特信息（mentions），回复/提问信息也写在里面 */
    fun createImmMessage(tid: String, sessionType: SessionTypeEnum, text: String): IMMessage {
        return MessageBuilder.createTextMessage(tid, sessionType, text)
            .apply { remoteExtension = hashMapOf<String, Any>("mentions" to AitManager.createAitJson(text).toString()) }
    }

    fun createCustomerMessage(tid: String, sessionType: SessionTypeEnum, attachment: MsgAttachment): IMMessage {
        return MessageBuilder.createCustomMessage(tid, sessionType, "", attachment)
    }

    fun sendTextMessage(message: IMMessage, callback: RequestCallback<Void?>) {
        send(message).setCallback(callback)
    }

    fun sendPhoto(message: IMMessage, callback: RequestCallback<Void?>) {
        send(message).setCallback(callback)
    }

    fun sentCustomerMessage(message: IMMessage, callback: RequestCallback<Void>) {
        send(message).setCallback(callback)
    }

    private fun send(message: IMMessage): InvocationFuture<Void> {
        NimAddUpMessage(message.sessionId).execute()
        return NIMClient.getService(MsgService::class.java).sendMessage(message, false)
    }

    fun getMessageById(uuid: String): IMMessage? {
        return NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(listOf(uuid))?.firstOrNull()
    }

    fun exitGroup(tid: String, callback: RequestCallback<Void>) {
        NIMClient.getService(TeamService::class.java).quitTeam(tid).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                teamMemberMap.clear()
                isCanAutoEnter = false
                loginState = false
                callback.onSuccess(param)
            }

            override fun onFailed(code: Int) {
                callback.onFailed(code)
            }

            override fun onException(exception: Throwable?) {
                callback.onException(exception)
            }
        })
    }

    fun clearServerHistory(tid: String, sessionType: SessionTypeEnum) {
        NIMClient.getService(MsgService::class.java).clearServerHistory(tid, sessionType)
    }

    fun setOwnerNickName(tid: String, nick: String, callback: RequestCallback<Void>) {
        val account = currentAccount
        if (account == null) {
            callback.onFailed(ResponseCode.RES_EXCEPTION)
            return
        }
        NIMClient.getService(TeamService::class.java).updateMemberNick(tid, account, nick).setCallback(callback)
    }

    fun reportAitAll() {
        val tid = currentTid ?: return
        ReportAitAllTask(tid, object : IBaseCallBack<ReportAitAllBean> {
            override fun onSuccess(bean: ReportAitAllBean?) {}

            override fun onFail(msg: String?) {
                LogUtil.getInstance(TAG).e("ATAllReport: $msg")
            }
        }).execute()
    }

    /** type：0 文本 1 图片 2 链接；url 为链接地址或 "0" */
    fun reportClick(message: IMMessage, type: String, url: String) {
        report(CollectData.NIM_MESSAGE_CLICK, message, type, url)
    }

    fun reportLongClick(message: IMMessage, type: String, url: String) {
        report(CollectData.NIM_MESSAGE_LONG_CLICK, message, type, url)
    }

    private fun report(event: Int, message: IMMessage, type: String, url: String) {
        CollectData.getInstance().multiCollect(
            CollectData.NIM, event, currentPlatformTid ?: "", SDKAppService.gameid ?: "", message.uuid,
            message.fromNick ?: message.fromAccount, type, url
        )
    }

    fun getUnreadCount() = unreadCount

    fun setStartCalcUnRead(start: Boolean) {
        startCalcUnRead = start
    }

    /** 进入群聊页：清空未读，开始计停留时长 */
    fun onGroupShow() {
        unreadCount = 0
        startCalcUnRead = false
        groupShowTime = System.currentTimeMillis()
    }

    /** 离开群聊页：需要时上报停留秒数，开始计未读 */
    fun onGroupDismiss(uploadOnlineTime: Boolean, wasGroupTab: Boolean) {
        if (wasGroupTab && groupShowTime > 0) {
            val seconds = (System.currentTimeMillis() - groupShowTime) / 1000
            if (uploadOnlineTime) {
                CollectData.getInstance().collectGroupTime(
                    CollectData.NIM, CollectData.NIM_STAY_TIME,
                    arrayOf(currentPlatformTid ?: "", SDKAppService.gameid ?: "", seconds.toString())
                )
            }
            groupShowTime = 0
        }
        startCalcUnRead = true
    }

    /** 浮窗关闭：停留时长由 onGroupDismiss 上报，这里只开始计未读 */
    fun onDialogDismiss(uploadOnlineTime: Boolean) {
        startCalcUnRead = true
    }
}
