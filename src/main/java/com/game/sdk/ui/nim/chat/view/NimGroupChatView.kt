/*
 * Hosts the group chat screen as an overlay FrameLayout and builds its chat logic only after an
 * Activity is supplied. bindActivity picks a path: members go to initJoinGroupView, which either
 * auto-enters or waits for the join panel, while visitors register kick-out and quit callbacks and
 * wait for login. Every path ends in initChartModel, which creates the input and receiver models,
 * links them to each other, loads history, schedules a second load and sets up floating views.
 * State lives in the NimManager and ReceiverUtil singletons, and the public methods guard on the
 * lateinit models.
 */
package com.game.sdk.ui.nim.chat.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.game.sdk.GameSDKApi
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.domain.NimScreenIconListener
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.nim.chat.model.ChartInputModel
import com.game.sdk.ui.nim.chat.model.ChartReceiverModel
import com.game.sdk.ui.nim.chat.model.GiftCodeViewHelper
import com.game.sdk.ui.nim.chat.model.GroupFloatNoticeViewHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class NimGroupChatView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0) :
    FrameLayout(context, attributeSet, defaultStyle) {

    /**
     * Set true only on the member path of bindActivity and never reset, so the visitor callbacks
     * act only while this view has not taken the member path.
     */
    private var generalInitCallback: Boolean = false

    /**
     * Kept here so it can be set before or after the models exist; it is forwarded both to the
     * join panel's results and to ChartInputModel.
     */
    private var joinGroupErrorListener: NimJoinGroupView.JoinGroupListener? = null

    /**
     * Created together with charReceiverModel in initChartModel and replaced on each successful
     * call.
     */
    private lateinit var charInputModel: ChartInputModel

    private lateinit var charReceiverModel: ChartReceiverModel

    private var joinGroupView: NimJoinGroupView? = null

    private val mView: View

    private var activity: Activity? = null

    init {
        mView =
            LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_act_nim_chart_room"), this, true)
        // Setting a click listener makes the layout clickable, so taps are consumed here instead
        // of reaching whatever lies beneath the overlay.
        setOnClickListener {
            Log.e("NimManager", "群聊拦截事件")
        }
    }

    private fun initJoinGroupView() {
        // Without group details nothing is set up and the chat stays uninitialised.
        if (NimManager.INSTANCE.currentGroupDetailBean != null) {
            joinGroupView = mView.findViewById<NimJoinGroupView>(
                MResource.getIdentifier(context, "id", "nim_join_group")
            )
            joinGroupView?.setGroupDetail()
            // Auto-entry needs the manager's permission and no earlier kick-out or quit; otherwise
            // the join panel is shown and the user's join result decides whether the chat is
            // built.
            if (NimManager.INSTANCE.isCanAutoEnter && !ReceiverUtil.INSTANCE.isKickOut && !ReceiverUtil.INSTANCE.isQuitGroup) {
                initLoginNimLogin()
            } else {
                joinGroupView?.visibility = View.VISIBLE
                joinGroupView?.setJoinGroupListener(object : NimJoinGroupView.JoinGroupListener {
                    override fun joinGroupSuccess() {
                        joinGroupErrorListener?.joinGroupSuccess()
                        initChartModel()
                    }

                    // A failed join is only forwarded; no models are built.
                    override fun joinGroupFail(bean: NimEnterChartBean) {
                        joinGroupErrorListener?.joinGroupFail(bean)
                    }

                })
            }
        }
    }

    private fun initLoginNimLogin() {
        Log.e("NimManager", "sync data status：${NimManager.INSTANCE.isDataSyncCompleted}")
        // If sync is already complete the chat is built at once; otherwise building waits for the
        // login success callback.
        if (NimManager.INSTANCE.isDataSyncCompleted) {
            initChartModel()
        } else {
            NimManager.INSTANCE.setLoginCallback(object : NimManager.NimLoginCallback {
                override fun onSuccess() {
                    initChartModel()
                }
            })
        }
    }

    fun initChartModel() {
        // With no bound Activity, or an empty tid or account, this is a no-op.
        activity?.let { activity ->
            if (!TextUtils.isEmpty(NimManager.INSTANCE.currentTid) && !TextUtils.isEmpty(NimManager.INSTANCE.currentAccount)) {
                // Stops the previous receiver from observing before it is replaced, so two
                // receivers never handle the same incoming messages.
                resetObserve()
                charInputModel = ChartInputModel(mView, activity)
                joinGroupErrorListener?.let(charInputModel::setJoinGroupListen)
                charReceiverModel = ChartReceiverModel(mView, activity)
                // The two models are cross-bound only after both exist, because each needs a
                // reference to the other.
                charReceiverModel.observeIMMessage(true)
                charReceiverModel.bindCharInputModel(charInputModel)
                charInputModel.bindCharReceiverModel(charReceiverModel)
                charReceiverModel.initLoadMoreModel()
                initProtectedLoad()
                initFloatView()
            }
        }
    }


    /**
     * 初始化浮窗
     */
    private fun initFloatView() {
        // Visitors get no floating views; members have old floats cleared first, so repeated
        // initialisation does not stack duplicates.
        if (NimManager.INSTANCE.getIsNotVisitor()) {
            NimManager.INSTANCE.canLoadWikiData = true
            //清空已存在的浮窗
            NimFloatViewHelper.getInstance().removeAllFloat()
            //初始化礼包码浮窗
            initGiftCodePopupWindow()
            //初始化公告浮窗
            initGroupFloatNotice()
            //攻略
            initWikiPop()
        }
    }


    /**
     * The drawable is looked up by name at run time; a null listener leaves the button clickable
     * but inert.
     */
    fun initNimChangeScreenIcon(drawableName: String, viewVisibility: Int, listener: NimScreenIconListener?) {
        mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_nim_change_screen"))
            .apply {
                setImageResource(MResource.getIdentifier(context, "drawable", drawableName))
                visibility = viewVisibility
                setOnClickListener { listener?.clickListener() }
            }
    }

    private fun initWikiPop() {
        // Depends on charInputModel, which is safe here only because this is reached through
        // initChartModel after assignment.
        charInputModel.requestWikiData(null)
    }

    private fun initGroupFloatNotice() {
        val nimEnter = NimManager.INSTANCE.currentEnterGroupBean
        // Only the first dataList entry is used; an empty list shows no notice.
        if (nimEnter != null && nimEnter.dataList.size > 0) {
            val noticeBean = nimEnter.dataList[0].notice
            // inflate with attachToRoot true returns the root, which is this FrameLayout, so the
            // cast to ViewGroup holds.
            val groupFloatNoticeViewHelper = GroupFloatNoticeViewHelper(noticeBean, mView as ViewGroup, activity)
            if (groupFloatNoticeViewHelper.isShowNotice()) {
                groupFloatNoticeViewHelper.attachView()
                NimFloatViewHelper.getInstance().addNimFloatView(groupFloatNoticeViewHelper)
            }
        }
    }

    /**
     * 初始化礼包码浮窗
     */
    private fun initGiftCodePopupWindow() {
        val currentEnterGroupBean = NimManager.INSTANCE.currentEnterGroupBean
        // The gift code popup needs a first entry into the room, a non-empty code and alreadyShow
        // false; for example, a second entry with a code still shows nothing.
        if (currentEnterGroupBean != null
            && currentEnterGroupBean.dataList.size > 0
            && currentEnterGroupBean.dataList[0].firstEnterGameRoom
        ) {
            val giftCode = currentEnterGroupBean.dataList[0].giftCode
            val alreadyShow = currentEnterGroupBean.dataList[0].alreadyShow
            if (!TextUtils.isEmpty(giftCode) && !alreadyShow) {
                val giftCodeViewHelper = GiftCodeViewHelper(currentEnterGroupBean.dataList[0], mView as ViewGroup, activity)
                giftCodeViewHelper.initGcView()
                NimFloatViewHelper.getInstance().addNimFloatView(giftCodeViewHelper)
            }
        }
    }


    private fun resetObserve() {
        // On the first initialisation there is no receiver yet, so there is nothing to stop.
        if (::charReceiverModel.isInitialized) {
            charReceiverModel.observeIMMessage(false)
        }
    }


    fun bindActivity(activity: Activity) {
        this.activity = activity
        if (NimManager.INSTANCE.getIsNotVisitor()) {
            generalInitCallback = true
            initJoinGroupView()
        } else {
            visitorInitCallback()
            initVisitorLoginSuccess()
        }
    }

    /**
     * 游客登录成功后回调
     */
    private fun initVisitorLoginSuccess() {
        initLoginNimLogin()
    }


    // 5 秒后再次加载更多消息
    private fun initProtectedLoad() {
        activity?.let {
            // The field is read when the delay ends, so if initChartModel ran again within those
            // 5000 ms the newer receiver is the one reloaded.
            ActivityLifeOwner.launch(it, Dispatchers.Main) {
                delay(5000)
                charReceiverModel.initLoadMoreModel()
            }

        }
    }


    fun onKeyBoardShow() {
        // Keyboard events arriving before the models exist are dropped.
        if (::charInputModel.isInitialized) {
            charInputModel.onKeyboardShow()
        }
    }

    fun onKeyBoardHide() {
        if (::charInputModel.isInitialized) {
            charInputModel.onKeyboardHide()
        }
    }

    fun setJoinGroupErrorListener(joinGroupErrorListener: NimJoinGroupView.JoinGroupListener) {
        this.joinGroupErrorListener = joinGroupErrorListener
        // If the models already exist the listener is pushed now; otherwise initChartModel applies
        // it when it builds them.
        if (::charInputModel.isInitialized) {
            charInputModel.setJoinGroupListen(joinGroupErrorListener)
        }
    }

    /**
     * 切换到全球频道
     */
    fun selectGroupChat() {
        // Checking only charInputModel covers charReceiverModel too, because initChartModel
        // assigns both in the same block.
        if (::charInputModel.isInitialized) {
            charReceiverModel.selectGroupChat()
            charInputModel.showFloatView()
        }
    }

    /**
     * Stops message observation without rebuilding; a later initChartModel call creates fresh
     * models.
     */
    fun onReInit() {
        if (::charInputModel.isInitialized) {
            charReceiverModel.observeIMMessage(false)
        }
    }

    fun onOtherSelect() {
        if (::charInputModel.isInitialized) {
            // Same action as onDismissDialog: stops the top message hint when another view is
            // selected.
            charReceiverModel.stopTopMessageHint()
        }
    }

    /**
     * 话题提醒状态重置
     */
    fun onDismissDialog() {
        if (::charInputModel.isInitialized) {
            charReceiverModel.stopTopMessageHint()
        }
    }

    /**
     * 初始化游客登录回调
     */
    private fun visitorInitCallback() {
        //游客的被踢和断开连接
        NimManager.INSTANCE.setNimKickOutCallback(object : NimManager.NimKickOutCallback {
            // Dismisses the floating web dialog only on the visitor path and only when the game
            // context exists and is not finishing.
            override fun onKickOut() {
                if (!generalInitCallback) {
                    if (GameSDKApi.getAcontext() != null && !GameSDKApi.getAcontext().isFinishing) {
                        FloatManager.getInstance(GameSDKApi.getAcontext()).dismissFloatWebDialog()
                    }
                }
            }
        })

        //游客的退出应用
        ReceiverUtil.INSTANCE.setAppQuitCallback(object : ReceiverUtil.AppQuitCallback {
            override fun onAppQuit() {
                if (!generalInitCallback) {
                    if (GameSDKApi.getAcontext() != null && !GameSDKApi.getAcontext().isFinishing) {
                        FloatManager.getInstance(GameSDKApi.getAcontext()).dismissFloatWebDialog()
                    }
                }
            }
        })
    }


    /**
     * Reports not muted until the models exist.
     */
    fun getMuteStatus(): Boolean {
        if (!::charInputModel.isInitialized) {
            return false
        }
        return charInputModel.getMuteStatus()
    }

    /**
     * Mentions made before the models exist are ignored.
     */
    fun onAtMemberListener(nimUserInfo: NimUserInfo?, type: Int) {
        if (!::charInputModel.isInitialized) {
            return
        }
        charInputModel.onAtMemberListener(nimUserInfo, type)
    }
}
