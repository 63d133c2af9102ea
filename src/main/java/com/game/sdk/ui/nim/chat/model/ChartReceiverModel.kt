package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.MuteTimeBean
import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.CollectData
import com.game.sdk.ui.asyTask.NimMuteTimeTask
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.dialog.NimViewBigImageDialog
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.helper.OnMoreBarClick
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 群聊消息列表：收消息、本地/云端历史、上拉加载、滚动、@我 提示、长按菜单和禁言倒计时
 */
class ChartReceiverModel(val mView: View, val activity: Activity) : MessageAdapter.OnMessageClickListener {

    val items: ArrayList<IMMessage> = ChartReceiverModelItems()
    val recyclerView: RecyclerView =
        mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_message_listView"))
    val msgAdapter = MessageAdapter(activity, items)
    var isLocalLoad = true
    val loadMsgCount = 20
    val localMessageLimit = 50
    var isFirstLoad = true
    var fetchMessage: IMMessage? = null

    private var inputModel: ChartInputModel? = null
    private var scrollJob: Job? = null
    private var fetchMoreSet = false
    private var aitMessage: IMMessage? = null
    private val aitHint: TextView = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_tv_ait_hint"))

    private val receiveObserver = Observer<List<IMMessage>> { onReceive(it) }
    private val sendObserver = object : ReceiverUtil.SendMessageObserve() {
        override fun sendMessage(message: IMMessage) {
            onReceive(listOf(message))
        }
    }

    init {
        ReceiverUtil.INSTANCE.reset()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = msgAdapter
        msgAdapter.setOnMessageClickListener(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // The user's own drag stops a pending scroll-to-bottom.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) scrollJob?.cancel()
            }
        })
        QuestionHelper.INSTANCE.setUpdateAnswerListener { msgAdapter.setUpdateQuestions(arrayListOf(it)) } // counted already
        aitHint.setOnClickListener { clickAitHint() }
    }

    fun observeIMMessage(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, register)
        ReceiverUtil.INSTANCE.addObserverSendMessage(sendObserver, register)
    }

    fun bindCharInputModel(model: ChartInputModel) {
        inputModel = model
        queryMuteTime()
    }

    /**
     * 加载第一页历史并接上上拉加载；列表仍为空时（如 5 秒后的保护加载）重新加载
     */
    fun initLoadMoreModel() {
        if (!fetchMoreSet) {
            fetchMoreSet = true
            msgAdapter.setOnFetchMoreListener(recyclerView, object : MessageAdapter.OnFetchMoreListener {
                override fun fetchMore() {
                    loadMessage()
                }
            })
        }
        if (items.isEmpty()) {
            isFirstLoad = true
            isLocalLoad = true
            fetchMessage = null
            loadMessage()
        }
    }

    private fun loadMessage() {
        if (isLocalLoad) {
            ReceiverUtil.INSTANCE.loadMessageFromLocal(
                if (isFirstLoad) localMessageLimit else loadMsgCount, anchor(), ChartReceiverModelHistoryCallback(this)
            )
        } else {
            loadRemoteMessage()
        }
    }

    fun loadRemoteMessage() {
        ReceiverUtil.INSTANCE.pullMessageHistoryExType(anchor(), 0, loadMsgCount, ChartReceiverModelHistoryCallback(this))
    }

    /** With nothing loaded yet, an empty message at time 0 stands for "from the newest". */
    private fun anchor(): IMMessage =
        fetchMessage ?: MessageBuilder.createEmptyMessage(NimManager.INSTANCE.currentTid, SessionTypeEnum.Team, 0)

    fun removeHistorySameMessage(list: ArrayList<IMMessage>) {
        list.removeAll { message -> items.any { it.uuid == message.uuid } }
    }

    fun filterHistoryMessageType(list: ArrayList<IMMessage>) {
        list.removeAll { !ReceiverUtil.INSTANCE.filterMessageType(it) }
    }

    /** Folding is computed over the older page plus what is already shown, from the start. */
    fun foldNotificationMessage(list: ArrayList<IMMessage>) {
        val all = ArrayList(list)
        all.addAll(items)
        ReceiverUtil.INSTANCE.reset()
        ReceiverUtil.INSTANCE.setMoreNotificationMessage(all)
    }

    fun addMessage(list: ArrayList<IMMessage>, index: Int) {
        items.addAll(index, list)
    }

    fun startFilterQuestion() {
        startFilterQuestionCheck()
    }

    private fun onReceive(list: List<IMMessage>) {
        val tid = NimManager.INSTANCE.currentTid
        val newList = ArrayList<IMMessage>()
        list.forEach {
            if (it.sessionId != tid) return@forEach
            ReceiverUtil.INSTANCE.checkIsKickMe(it)
            ReceiverUtil.INSTANCE.checkIsAppQuit(it)
            val attachment = it.attachment
            if (attachment is MuteMemberAttachment && attachment.targets.contains(NimManager.INSTANCE.currentAccount)) {
                queryMuteTime()
            }
            if (ReceiverUtil.INSTANCE.filterMessageType(it) && items.none { item -> item.uuid == it.uuid }) newList.add(it)
        }
        if (newList.isEmpty()) return
        val atBottom = !recyclerView.canScrollVertically(1)
        val start = items.size + msgAdapter.getHeadItemSize()
        items.addAll(newList)
        ReceiverUtil.INSTANCE.setMoreNotificationMessage(items)
        msgAdapter.notifyItemRangeInserted(start, newList.size)
        ReceiverUtil.INSTANCE.checkNeedNotifyAllItems(newList, msgAdapter)
        ReceiverUtil.INSTANCE.checkNotifyAnswer(activity, items, msgAdapter)
        newList.forEach {
            if (it.direct == MsgDirectionEnum.In && QuestionHelper.INSTANCE.checkIsAnswerMessage(it)) {
                QuestionHelper.INSTANCE.getQuestionMessageByAnswer(it)?.let { question -> msgAdapter.setUpdateMessage(question) }
            }
        }
        if (atBottom || newList.any { it.direct == MsgDirectionEnum.Out }) scrollToBottom() else showAitHint(newList)
    }

    /** 禁言：服务端返回剩余秒数时输入栏显示倒计时，否则解除 */
    private fun queryMuteTime() {
        val input = inputModel ?: return
        val tid = NimManager.INSTANCE.currentTid ?: return
        if (!NimManager.INSTANCE.getIsNotVisitor()) return
        NimMuteTimeTask(tid, object : IBaseCallBack<MuteTimeBean> {
            override fun onSuccess(bean: MuteTimeBean?) {
                val data = bean?.data
                if (data != null && data.mute == 1 && data.muteTime > 0) {
                    input.showMuteTime(data.muteTime)
                } else if (input.getMuteStatus()) {
                    input.cancelMute()
                }
            }

            override fun onFail(msg: String?) {}
        }).execute()
    }

    fun scrollToBottom(retry: Boolean = false) {
        scrollJob?.cancel()
        val layoutManager = recyclerView.layoutManager ?: return
        if (retry) {
            scrollJob = ActivityLifeOwner.launch(activity, Dispatchers.Main) { scrollToBottomRetry(layoutManager) }
        } else {
            recyclerView.scrollToPosition(msgAdapter.itemCount - 1)
        }
    }

    /** Suspends until the view has been measured. */
    suspend fun RecyclerView.waitViewLayoutInflate() {
        if (measuredWidth != 0) return
        suspendCancellableCoroutine<Unit> { cont ->
            val listener = ChartReceiverModelLayoutListener(cont, this)
            viewTreeObserver.addOnGlobalLayoutListener(listener)
            cont.invokeOnCancellation(ChartReceiverModelCancelHandler(listener, this))
        }
    }

    fun selectGroupChat() {
        scrollToBottom()
    }

    private fun showAitHint(newList: List<IMMessage>) {
        val account = NimManager.INSTANCE.currentAccount ?: return
        aitMessage = AitManager.getAitMessage(newList, account) ?: return
        aitHint.visibility = View.VISIBLE
        CollectData.getInstance().multiCollect(
            CollectData.NIM, CollectData.NIM_GROUP_TIP_VIEW, NimManager.INSTANCE.currentPlatformTid ?: "", "1"
        )
    }

    /**
     * 话题提醒状态重置
     */
    fun stopTopMessageHint() {
        aitMessage = null
        aitHint.visibility = View.GONE
    }

    private fun clickAitHint() {
        val message = aitMessage
        stopTopMessageHint()
        CollectData.getInstance().multiCollect(
            CollectData.NIM, CollectData.NIM_GROUP_TIP_CLICK, NimManager.INSTANCE.currentPlatformTid ?: "", "1"
        )
        val index = items.indexOfFirst { it.uuid == message?.uuid }
        if (index >= 0) recyclerView.scrollToPosition(index + msgAdapter.getHeadItemSize())
    }

    override fun onClickRoot() {
        inputModel?.hideKeyboard()
        inputModel?.hideBottomBar()
    }

    override fun onImgClick(message: IMMessage) {
        NimViewBigImageDialog(activity, message).show()
    }

    override fun onReplayImgClick(message: IMMessage) {
        val json = message.remoteExtension?.get("replay_message") as? String ?: return
        val url = GsonUtils.fromJson(json, ReplayBean::class.java)?.imgDetailUrl
        if (!url.isNullOrEmpty()) NimViewBigImageDialog(activity, message, url).show()
    }

    /** 长按头像 @ 发送者 */
    override fun onHeadLongClick(message: IMMessage) {
        val input = inputModel ?: return
        if (message.fromAccount == NimManager.INSTANCE.currentAccount || input.getMuteStatus()) return
        if (!AitManager.checkCanAit()) {
            ToastUtils.showToast(activity, "@人数已达上限")
            return
        }
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount)?.let { input.onAtMemberListener(it, 1) }
        }
    }

    override fun onLongClick(message: IMMessage, holder: MessageBaseViewHolder<*>) {
        val tid = NimManager.INSTANCE.currentTid ?: return
        val account = NimManager.INSTANCE.currentAccount ?: return
        MoreOperationHelper.showPopMoreBar(activity, message, holder, tid, account, object : OnMoreBarClick {
            override fun copy() {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("text", message.content))
                ToastUtils.showToast(activity, "复制成功")
                collect(CollectData.NIM_COPY_CLICK, message, typeOf(message), "0")
                MoreOperationHelper.dismiss()
            }

            override fun replay() {
                inputModel?.clickReplay(message)
                collect(CollectData.NIM_REPLAY_CLICK, message, typeOf(message), "0")
                MoreOperationHelper.dismiss()
            }

            override fun revoke() {}
            override fun delete() {}
            override fun kickMember() {}
            override fun shutUp() {}
            override fun report() {}
        })
    }

    override fun onLookMoreClick(message: IMMessage) {
        ReceiverUtil.INSTANCE.clickLookMore(message, items, msgAdapter)
    }

    override fun onAnswerQuestionClick(message: IMMessage) {
        inputModel?.clickQuestion(QuestionHelper.TYPE_ANSWER)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) { answerQuestionDelay(message) }
        collect(CollectData.NIM_ANSWER_CLICK, message, "0")
    }

    private fun typeOf(message: IMMessage) = when (message.msgType) {
        MsgTypeEnum.text -> "0"
        MsgTypeEnum.image -> "1"
        else -> "2"
    }

    private fun collect(event: Int, message: IMMessage, vararg rest: String) {
        CollectData.getInstance().multiCollect(
            CollectData.NIM, event, NimManager.INSTANCE.currentPlatformTid ?: "", SDKAppService.gameid ?: "", message.uuid,
            message.fromNick ?: message.fromAccount, *rest
        )
    }
}
