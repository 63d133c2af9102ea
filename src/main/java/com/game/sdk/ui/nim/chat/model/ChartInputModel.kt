/*
 * Drives the bottom input area of a team chat screen: ChartInputModel binds the text box, send
 * button, emoji pager, more-kit grid, quick bar, reply bar and mute countdown found inside mView,
 * and switches between them. On construction it sets the window's soft input mode, then builds the
 * member-only parts (input bar, kit grid, quick bar) or the visitor join button according to
 * NimManager. Bottom panels open by sliding NimScrollRoot between panel heights through
 * scrollToTarget, while currentShowKeyboard, isKeyboard and isScrollBottomBar keep the panels, the
 * emoji icon and the keyboard callbacks in step. Picked images and reply data are built into NIM
 * team messages, and a bound ChartReceiverModel is asked to scroll the message list to the bottom
 * whenever the input area changes height.
 */
package com.game.sdk.ui.nim.chat.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.EmojiBean
import com.game.sdk.bean.QuickBarBean
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.bean.chart.WikiData
import com.game.sdk.bean.chart.WikiPopBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.CollectData
import com.game.sdk.task.WikiPopDataTask
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.FragmentAdapter
import com.game.sdk.ui.nim.chat.adapter.KitAdapter
import com.game.sdk.ui.nim.chat.adapter.OperatorClick
import com.game.sdk.ui.nim.chat.adapter.QuickAdapter
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.game.sdk.ui.nim.chat.model.emoji.EmojiXmlLoader
import com.game.sdk.ui.nim.chat.model.helper.InputHelper
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.model.view.NimScrollRoot
import com.game.sdk.ui.nim.chat.view.NimJoinGroupView
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.guide.ChatGuideHelper
import com.game.sdk.util.Constants
import com.game.sdk.util.ContextManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GlideEngine
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.JumpKit
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.ViewExFun
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the input views and the panel state, and implements EmojiClick for the emoji pager and
 * NimGroupMemberChangeCallback so member changes reload the member dialog. Each view is looked up
 * by resource name through MResource on first access, so mView's layout must contain that id
 * before the view is used.
 */
class ChartInputModel(val mView: View, val activity: Activity) : EmojiClick,
    NimManager.NimGroupMemberChangeCallback {

    interface InputBarClick {
        fun showMoreKit()
        fun showEmoji()
        fun sendMessage()
    }

    private var chartReceiverModel: ChartReceiverModel? = null
    /**
     * start and count hold the position and inserted length from the latest onTextChanged call;
     * afterTextChanged and onAtMemberListener read them, so they always describe the most recent
     * edit.
     */
    private var start = 0
    private var count = 0
    /**
     * True when the last edit removed more characters than it inserted; set in beforeTextChanged,
     * which runs before the other two watcher callbacks.
     */
    private var isDelete = false
    private var scrollJob: Job? = null
    /**
     * Quick bar list, internal so other classes in the module can reach it; its horizontal
     * scrolling follows canScroll through the layout manager set in initQuickBar.
     */
    internal val nimQuickBar by lazy {
        mView.findViewById<RecyclerView>(
            MResource.getIdentifier(activity, "id", "a_sdk_recyclerView_operator_bar")
        )
    }

    private val nimSpaceMore by lazy {
        mView.findViewById<Space>(
            MResource.getIdentifier(activity, "id", "a_sdk_space_more")
        )
    }

    private val nimIvMoreKit by lazy {
        mView.findViewById<ImageView>(
            MResource.getIdentifier(activity, "id", "a_sdk_iv_more_kit")
        )
    }

    private val nimIvEmoji by lazy {
        mView.findViewById<ImageView>(
            MResource.getIdentifier(activity, "id", "a_sdk_nim_iv_emoji")
        )
    }

    private val nimBtnSend by lazy {
        mView.findViewById<TextView>(
            MResource.getIdentifier(activity, "id", "a_sdk_nim_btn_send")
        )
    }
    /**
     * The message box; its touch, text watcher and layout listeners are attached only for
     * non-visitors, in initInputBar.
     */
    internal val nimEditText by lazy {
        mView.findViewById<EditText>(
            MResource.getIdentifier(activity, "id", "a_sdk_et_content")
        )
    }
    /**
     * Countdown label that takes the input bar's place while the user is muted.
     */
    internal val nimTvMuteTime by lazy {
        mView.findViewById<TextView>(
            MResource.getIdentifier(activity, "id", "a_sdk_tv_mute_time")
        )
    }

    private val nimLlInputBar by lazy {
        mView.findViewById<LinearLayout>(
            MResource.getIdentifier(activity, "id", "a_sdk_ll_et_input")
        )
    }

    private val nimViewSplit by lazy {
        mView.findViewById<View>(
            MResource.getIdentifier(activity, "id", "a_sdk_view_split")
        )
    }

    private val nimBottomSpace by lazy {
        mView.findViewById<Space>(
            MResource.getIdentifier(activity, "id", "a_sdk_space")
        )
    }

    private val nimIvQuestion by lazy {
        mView.findViewById<ImageView>(
            MResource.getIdentifier(activity, "id", "a_sdk_iv_question")
        )
    }
    private val nimReplayClose by lazy {
        mView.findViewById<ImageView>(
            MResource.getIdentifier(activity, "id", "a_sdk_iv_close")
        )
    }
    /**
     * Reply bar container; only setReplayBar changes its visibility, based on replayBean.
     */
    private val nimReplayRoot by lazy {
        mView.findViewById<RelativeLayout>(
            MResource.getIdentifier(activity, "id", "a_sdk_rl_reply")
        )
    }
    private val nimReplayTxt by lazy {
        mView.findViewById<TextView>(
            MResource.getIdentifier(activity, "id", "a_sdk_tv_content")
        )
    }
    private val nimReplayImgRoot by lazy {
        mView.findViewById<LinearLayout>(
            MResource.getIdentifier(activity, "id", "a_sdk_replay_image")
        )
    }
    private val nimReplayName by lazy {
        mView.findViewById<TextView>(
            MResource.getIdentifier(activity, "id", "a_sdk_tv_replay_name")
        )
    }
    private val nimReplayImg by lazy {
        mView.findViewById<ImageView>(
            MResource.getIdentifier(activity, "id", "a_sdk_replay_img")
        )
    }

    private val recyclerView by lazy {
        mView.findViewById<RecyclerView>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_message_listView"
            )
        )
    }
    /**
     * Scrolling container that slides the bottom panels into view; its scroll offset decides how
     * much of the emoji or kit panel shows.
     */
    private val nimScrollRoot by lazy {
        mView.findViewById<NimScrollRoot>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_ll_scroll"
            )
        )
    }
    private val nimEmojiRoot by lazy {
        mView.findViewById<RelativeLayout>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_chart_emoji_root"
            )
        )
    }
    private val nimMoreKitRoot by lazy {
        mView.findViewById<FrameLayout>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_chart_kit_root"
            )
        )
    }
    private val nimNumIndex by lazy {
        mView.findViewById<LinearLayout>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_ll_num_index"
            )
        )
    }
    private val nimEmojiViewPager by lazy {
        mView.findViewById<ViewPager>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_vp_emoji"
            )
        )
    }
    private val nimMoreKitRecyclerview by lazy {
        mView.findViewById<RecyclerView>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_recyclerView_kit"
            )
        )
    }
    /**
     * Panel holder whose height scrollToTarget sets to the height of the panel being opened, or to
     * 0 when closing.
     */
    private val nimScrollLayoutRoot by lazy {
        mView.findViewById<LinearLayout>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_nim_message_bottom_layout"
            )
        )
    }
    /**
     * Member input bar, shown only for non-visitors and always the opposite of tvIntoGroup.
     */
    private val inputGroup by lazy {
        mView.findViewById<RelativeLayout>(
            MResource.getIdentifier(
                activity,
                "id",
                "nim_chart_input_bar"
            )
        )
    }

    /**
     * Join button shown to visitors; a tap asks NimManager to join the group and passes mListener
     * as read at tap time.
     */
    internal val tvIntoGroup by lazy {
        mView.findViewById<TextView>(
            MResource.getIdentifier(
                activity,
                "id",
                "a_sdk_visitor_into_group"
            )
        )
    }

    /**
     * One inflated page view per emoji page; each carries its EmojiBean list as its view tag for
     * FragmentAdapter.
     */
    private val emojiFragment by lazy { arrayListOf<View>() }
    private val emojiList by lazy { arrayListOf<EmojiBean>() }
    /**
     * Real emoji cells per page, 27; each page also gets one delete cell, so a page holds 28
     * cells.
     */
    private val emojiPageSize = PAGE_NUM
    /**
     * Panel heights in pixels, 204dp for emoji and 166dp for the kit grid further down; they are
     * the scroll distances used when opening, switching and closing panels.
     */
    private val emojiHeight = DimensionUtil.dip2px(activity, 204)
    private val quickList by lazy { arrayListOf<QuickBarBean>() }
    private lateinit var quickAdapter: QuickAdapter
    /**
     * When false, the more and emoji buttons only show a toast and the quick bar cannot scroll
     * horizontally.
     */
    var canScroll = true
    private val moreKitHeight = DimensionUtil.dip2px(activity, 166)
    private var currentKeyboardHeight = 0
    /**
     * Read once at construction; the touch and button handlers branch on it for scroll position
     * and keyboard hiding.
     */
    private var isLandscape = GameSDKApi.getInstance(activity).isLandscape
    private var emojiPageNum = 0
    /**
     * currentShowKeyboard follows the real soft keyboard through onKeyboardShow and
     * onKeyboardHide, while isKeyboard follows the emoji button icon: true means the keyboard icon
     * is shown and the emoji panel is open.
     */
    private var currentShowKeyboard: Boolean = false
    /**
     * True for 300 ms while a panel slides in, matching the scroll duration; during that window
     * onKeyboardHide leaves the scroll position and quick bar alone.
     */
    private var isScrollBottomBar = false
    private var isKeyboard: Boolean = false
    /**
     * Mute flag and its timer; startMuteTimeCountDown cancels any old timer before creating a new
     * one, so at most one runs.
     */
    private var mMuteStatus = false
    private var mMuteCountTimer: CountDownTimer? = null
    /**
     * Set once the quick bar request finishes, whether it succeeded or not; initFloatView and
     * showNimFloatView check it before showing floats.
     */
    private var hasLoadQuickBarData = false

    internal var mListener: NimJoinGroupView.JoinGroupListener? = null
    /**
     * Cleared again by resetInputBar after each send.
     */
    var isSendMessage: Boolean = false

    /**
     * Reply target; when set and haveReplay is true, filterReplayMessage attaches it to outgoing
     * messages and setReplayBar shows the bar.
     */
    var replayBean: ReplayBean? = null

    /**
     * Wiki pop-up data stored by requestWikiData; addWikiFloat posts the float only when this is
     * set.
     */
    var wikiData: WikiData? = null

    /**
     * The soft input mode is set before any view is wired, so the keyboard starts hidden and pans
     * the window from the first touch.
     */
    init {
        initKeyBordMode()
        onInitView()
    }

    /**
     * Visitors get only the emoji tag map, the join button and the member-change callback; the
     * input bar, kit grid and quick bar are built for members only, and the member check is made
     * once here.
     */
    private fun onInitView() {
        if (NimManager.INSTANCE.getIsNotVisitor()) {
            initInputBar()
            initMoreKit()
            initQuickBar()
        }
        initEmoji()
        initVisitorLayout(NimManager.INSTANCE.getIsNotVisitor())
        initGroupChangeListen()
    }

    internal fun getAccId(): String {
        return NimManager.INSTANCE.getCurrentTid()!!
    }

    /**
     * Returns the current team id with !!, so it throws a NullPointerException when NimManager has
     * no current team.
     */
    internal fun getTid(): String {
        return NimManager.INSTANCE.getCurrentTid()!!
    }

    private fun initVisitorLayout(isNotVisitor: Boolean) {
        ViewExFun.set_visibility(inputGroup, isNotVisitor)
        ViewExFun.set_visibility(tvIntoGroup, !isNotVisitor)
        tvIntoGroup.setOnClickListener {
            NimManager.INSTANCE.joinGroup(activity, mListener)
        }
    }

    /**
     * After this, NimManager calls onChange on this instance whenever group members change.
     */
    private fun initGroupChangeListen() {
        NimManager.INSTANCE.addNimGroupMemberChangeCallback(this)
    }

    private fun initMoreKit() {
        initKitList()
    }

    /**
     * The dots and pager need the emoji list, so loadEmojiByAssets runs before initNumIndex and
     * initEmojiViewPage; the xml tag map is parsed for visitors as well.
     */
    private fun initEmoji() {
        if (NimManager.INSTANCE.getIsNotVisitor()) {
            loadEmojiByAssets()
            initNumIndex()
            initEmojiViewPage()
        }
        initEmojiTagByXml()
    }

    /**
     * Keeps the keyboard hidden when the window opens and pans the window, instead of resizing it,
     * when the keyboard appears.
     */
    private fun initKeyBordMode() {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Text class with the multi-line flag, so the box wraps and grows in height instead of staying
     * on one line.
     */
    private fun initInputBar() {
        nimEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        initTextListener()
        initTouch()
        initEditTextSend()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouch() {
        // Closing the reply bar drops replayBean; when QuestionHelper is in type 2 the inserted
        // tag in the text box is removed as well.
        nimReplayClose.setOnClickListener {
            replayBean = null
            setReplayBar()
            if (QuestionHelper.INSTANCE.currentType == 2) {
                InputHelper.deleteInputTag(nimEditText)
            }
        }
        // 输入框点击事件
        nimEditText.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // On finger release the root scrolls to emojiHeight in landscape and to 0 in
                // portrait, the keyboard is raised, any open panel is hidden without a scroll
                // animation and the quick bar is hidden. Returning false lets the EditText still
                // handle the touch and place the cursor.
                if (isLandscape) {
                    nimScrollRoot.scrollTo(0, emojiHeight)
                } else {
                    nimScrollRoot.scrollTo(0, 0)
                }
                showSoftInput(nimEditText)
                changeEmojiStatus(false)
                hideBottomBar(true)
                setQuickBarVisible(false)
                InputHelper.checkClickQuestion(activity, nimEditText)
            }
            return@setOnTouchListener false
        }

        // 更多操作
        nimIvMoreKit.setOnClickListener {
            // While a float blocks the bar, a tap only shows a toast.
            if (!canScroll) {
                Toast.makeText(activity, "请先点击'x'关闭浮窗", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A tap while the kit is already open does nothing, so the slide is not replayed.
            if (nimMoreKitRoot.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            changeEmojiStatus(false)
            setQuickBarVisible(false)
            // The emoji icon is reset and the quick bar hidden before the kit slides in; in
            // landscape the soft keyboard is hidden afterwards.
            scrollShowMoreKit()
            if (isLandscape) {
                hideSoftInput(nimEditText)
            }
        }

        // 表情按钮点击
        nimIvEmoji.setOnClickListener {
            if (!canScroll) {
                Toast.makeText(activity, "请先点击'x'关闭浮窗", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // 点击后优先判断键盘的展开状态
            if (isKeyboard) {
                // isKeyboard true means the emoji panel is open and the icon offers the keyboard,
                // so this tap returns to typing; only portrait scrolls the root back to 0.
                if (!isLandscape) {
                    nimScrollRoot.scrollTo(0, 0)
                }
                showSoftInput(nimEditText)
                changeEmojiStatus(false)
            } else {
                // 先收起键盘，再打开表情栏
                NimManager.INSTANCE.getCurrentPlatformTid()?.let {
                    CollectData.getInstance().multiCollect(1010, 12, it)
                }

                // Opening the emoji panel: quick bar hidden, panel slid in, icon switched to the
                // keyboard one, and in landscape the soft keyboard hidden.
                setQuickBarVisible(false)
                scrollShowEmoji()
                changeEmojiStatus(true)
                if (isLandscape) {
                    hideSoftInput(nimEditText)
                }
            }
        }
        // Reports the tap with the current team and game id, then starts a question of type 1.
        nimIvQuestion.setOnClickListener {
            CollectData.getInstance().multiCollect(
                1010,
                24,
                getTid(),
                SDKAppService.gameid
            )
            clickQuestion(1)
        }
    }

    /**
     * Shows the reply bar from replayBean: a text reply shows nickName followed by txtContent, any
     * other reply shows the name and loads imgContent with Glide. A null replayBean, or a bean
     * whose haveReplay is false, hides the whole bar.
     */
    @SuppressLint("SetTextI18n")
    fun setReplayBar() {
        replayBean?.let {
            nimReplayRoot.visibility = if (it.haveReplay()) View.VISIBLE else View.GONE
            nimReplayTxt.visibility = if (it.isText()) View.VISIBLE else View.GONE
            nimReplayImgRoot.visibility = if (it.isText()) View.GONE else View.VISIBLE
            if (it.isText()) {
                nimReplayTxt.text = "${it.nickName}${it.txtContent}"
            } else {
                nimReplayName.text = it.nickName
                Glide.with(nimReplayImg).load(it.imgContent).into(nimReplayImg)
            }
        } ?: also {
            nimReplayRoot.visibility = View.GONE
        }

    }

    /**
     * Builds a ReplayBean from the tapped message and shows it. Text keeps at most 60 characters,
     * so a 75-character message stores characters 0 to 59; images keep the thumbnail, plus the
     * full URL or the thumbnail when the URL is empty; link and wiki attachments keep their title
     * and link. Any other type returns at the link check and leaves the current replayBean as it
     * was.
     */
    @SuppressLint("SetTextI18n")
    fun clickReplay(message: IMMessage) {
        showSoftInput(nimEditText)
        val bean = ReplayBean()
        // With no sender nick, the name is looked up on the main dispatcher in this order: friend,
        // team member, link message, and finally the raw account. The bar is shown once it is known.
        if (message.fromNick == null) {
            ActivityLifeOwner.launch(activity, Dispatchers.Main) {
                NimManager.INSTANCE.checkFriend(message.fromAccount)?.let {
                    bean.nickName = it
                } ?: also {
                    NimManager.INSTANCE.checkTeamMember(
                        getTid(),
                        message.fromAccount
                    )?.let {
                        bean.nickName = it
                    } ?: also {
                        NimManager.INSTANCE.getLinkMessage(message.fromAccount)?.let {
                            bean.nickName = it
                        } ?: also {
                            bean.nickName = message.fromAccount
                        }
                    }
                }
                setReplayBar()
            }
        } else {
            // A known nick is stored with a trailing full-width colon so it reads as a prefix
            // before the content.
            bean.nickName = "${message.fromNick}："
        }
        bean.id = message.fromAccount

        if (message.msgType == MsgTypeEnum.text) {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(bean.nickName)
                .append(
                    EmojiReplaceUtil.replaceEmoticonsForSession(
                        activity,
                        SpannableString(message.content)
                    )
                )
            nimReplayTxt.text = spannableStringBuilder
            bean.txtContent = if (message.content.length > 60) message.content.subSequence(0, 60).toString() else message.content
        } else if (message.msgType == MsgTypeEnum.image) {
            bean.imgContent = (message.attachment as ImageAttachment).thumbUrl
            (message.attachment as ImageAttachment).url.let {
                bean.imgDetailUrl = if (TextUtils.isEmpty(it)) bean.imgContent else it
            }
        } else {
            if (!ReceiverUtil.INSTANCE.checkIsLinkType(message)) return
            val linkText = if (message.attachment is LinkAttachment) {
                (message.attachment as LinkAttachment).title.let {
                    bean.linkUrl = (message.attachment as LinkAttachment).link
                    it
                }
            } else if (message.attachment is WikiAttachment) {
                (message.attachment as WikiAttachment).title.let {
                    bean.linkUrl = (message.attachment as WikiAttachment).link
                    it
                }
            } else {
                ""
            }
            // Shown text is the link label string from resources followed by the title; txtContent
            // keeps at most its first 60 characters.
            val showTxt =
                activity.getString(
                    MResource.getIdentifier(
                        activity,
                        "string",
                        "a_sdk_string_link"
                    )
                ) + linkText
            nimReplayTxt.text = bean.nickName + showTxt
            bean.txtContent = if (showTxt.length > 60) showTxt.subSequence(0, 60).toString() else showTxt
        }
        replayBean = bean
        setReplayBar()
    }

    /**
     * The question event is sent at once, while the keyboard is raised 100 ms later in a
     * main-dispatcher coroutine launched through ActivityLifeOwner for this activity.
     */
    fun clickQuestion(type: Int) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(100)
            showSoftInput(nimEditText)
        }
        QuestionHelper.INSTANCE.sendQuestionEvent(nimEditText, type)
    }

    private fun initEditTextSend() {
        nimBtnSend.setOnClickListener {
            if (NimManager.INSTANCE.deniedSend()) return@setOnClickListener
            val content = nimEditText.text.toString()
            if (content.isBlank()) return@setOnClickListener
            isSendMessage = true
            val message = filterReplayMessage(
                MessageBuilder.createTextMessage(getTid(), SessionTypeEnum.Team, content)
            )
            NIMClient.getService(MsgService::class.java).sendMessage(message, false)
            reportAitAllData()
            resetInputBar()
        }
        // The send goes the fuller way: question check, shown once sent, answer count, failure toasts.
        nimBtnSend.setOnClickListener(EditTextSendClickListener(this))
    }

    /**
     * Reports to NimManager only when AitManager marks the current text as an all-members mention.
     */
    fun reportAitAllData() {
        if (AitManager.isAitAllMessage()) {
            NimManager.INSTANCE.reportAitAll()
        }
    }

    /**
     * Clears all send state after a message goes out: mention map, send flag, reply bar, text and
     * question tag. Setting empty text also fires the text watcher, which brings the more button
     * back.
     */
    fun resetInputBar() {
        AitManager.aitMap.clear()
        isSendMessage = false
        replayBean = null
        setReplayBar()
        nimEditText.setText("")
        nimEditText.isLongClickable = true
        QuestionHelper.INSTANCE.deleteTag()
    }

    /**
     * When replayBean has a reply, puts it as JSON under the replay_message key of the message's
     * remote extension and returns the same message object. If the message has no remote extension
     * map, the ?. call skips the put and the message is returned without reply data.
     */
    fun filterReplayMessage(message: IMMessage): IMMessage {
        // 给回复消息增加额外的json
        replayBean?.let {
            if (it.haveReplay()) {
                val extension = message.remoteExtension
                extension?.put("replay_message", GsonUtils.toJson(it))
                message.remoteExtension = extension
            }
        }
        return message
    }

    /**
     * The layout listener runs on every global layout but acts only when the box's measured height
     * changes, for example when text wraps to a second line, and then scrolls the message list to
     * the bottom.
     */
    private fun initTextListener() {
        nimEditText.viewTreeObserver.addOnGlobalLayoutListener {
            if (nimEditText.measuredHeight != lastEditTextHeight) {
                lastEditTextHeight = nimEditText.measuredHeight
                scrollToBottom()
            }
        }
        nimEditText.addTextChangedListener(object : TextWatcher {

            // Swaps the send and more buttons by whether the text is empty, then lets InputHelper
            // handle mention and question tags using the start, count and isDelete saved by the
            // earlier callbacks.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    setSendBtnVisible(s.toString().isNotEmpty())

                    InputHelper.afterText(isDelete, activity, s, start, count, this@ChartInputModel)
                    InputHelper.deleteQuestion(s, start, isDelete, nimEditText)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Deleting one character gives count 1 and after 0, so isDelete is true and
                // AitManager updates mention positions before the text changes.
                isDelete = count > after
                if (isDelete) {
                    AitManager.updateAitIndex(s)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@ChartInputModel.start = start
                this@ChartInputModel.count = count
            }
        })
    }

    /**
     * Send and more share one slot: non-empty text shows send, empty text shows the more button
     * and its spacer.
     */
    private fun setSendBtnVisible(visible: Boolean) {
        nimSpaceMore.visibility = if (visible) View.GONE else View.VISIBLE
        nimIvMoreKit.visibility = if (visible) View.GONE else View.VISIBLE
        nimBtnSend.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Starts at 0 so the first layout of the box always triggers one scroll to the bottom.
     */
    private var lastEditTextHeight = 0

    /**
     * Until a receiver model is bound, scrollToBottom does nothing.
     */
    fun bindCharReceiverModel(chartReceiverModel: ChartReceiverModel) {
        this.chartReceiverModel = chartReceiverModel
    }

    private fun scrollToBottom() {
        chartReceiverModel?.scrollToBottom()
    }

    /**
     * Lists the assets under emoji/default, skips names containing delete, and takes the number
     * between the first underscore and the first dot as the index, so emoji_12.png gives 12; the
     * list is sorted by that index. A name without that pattern makes this throw.
     */
    private fun loadEmojiByAssets() {
        activity.assets.list("emoji/default")?.filter { !it.contains("delete") }?.map {
            EmojiBean(
                it,
                index = Integer.parseInt(
                    it.subSequence(it.indexOf("_") + 1, it.indexOf(".")).toString()
                )
            )
        }?.let {
            emojiList.addAll(it.sortedBy { bean -> bean.index })
        }
    }

    /**
     * Page count is the list size divided by 28 and rounded up, since each page holds 27 emoji
     * plus a delete cell; 56 emoji give 2 pages. One 4dp dot with a 6dp left margin is added per
     * page, tagged with its 1-based page number, and page 1 is selected.
     */
    private fun initNumIndex() {
        emojiPageNum = ceil(emojiList.size.toDouble() / (emojiPageSize + 1)).toInt()
        for (index in 1..emojiPageNum) {
            val indexView: TextView = TextView(activity)
            val layoutParams =
                LinearLayout.LayoutParams(
                    DimensionUtil.dip2px(activity, 4),
                    DimensionUtil.dip2px(activity, 4)
                )
            indexView.tag = index
            layoutParams.setMargins(DimensionUtil.dip2px(activity, 6), 0, 0, 0)
            indexView.layoutParams = layoutParams
            indexView.background =
                ContextCompat.getDrawable(
                    activity,
                    MResource.getIdentifier(activity, "drawable", "a_sdk_nim_shape_emoji_index")
                )
            nimNumIndex.addView(indexView, layoutParams)
        }
        selectIndex(1)
    }

    /**
     * Enables only the dot whose tag equals index and disables all others.
     */
    private fun selectIndex(index: Int) {
        for (i in 0 until nimNumIndex.childCount) {
            nimNumIndex.getChildAt(i)?.apply {
                this.isEnabled = this.tag as Int == index
            }
        }
    }

    /**
     * Page n collects the emoji whose index lies in [27n, 27(n+1)), pads to 27 with blank beans of
     * index -2, then appends the delete bean with index -1, so every page has 28 cells. The list
     * reaches FragmentAdapter as the page view's tag.
     */
    private fun initEmojiViewPage() {
        for (index in 0 until emojiPageNum) {
            val beanList = arrayListOf<EmojiBean>()
            emojiList.forEach {
                if (it.index in (emojiPageSize * index) until (emojiPageSize * (index + 1))) {
                    beanList.add(it)
                }
            }
            for (empty in beanList.size until emojiPageSize) {
                beanList.add(EmojiBean(title = "", index = -2))
            }
            beanList.add(EmojiBean("emoji_delete.png", -1))
            val fragment: View =
                LayoutInflater.from(activity).inflate(
                    MResource.getLayoutID(
                        activity,
                        "a_sdk_nim_emoji_sub_fragment"
                    ), null, false
                )
            fragment.tag = beanList
            emojiFragment.add(fragment)
        }
        val adapter = FragmentAdapter(emojiFragment, activity)
        adapter.setEmojiClickListener(this)
        // Every page stays alive off screen, so swiping never rebuilds a page.
        nimEmojiViewPager.offscreenPageLimit = emojiPageNum
        nimEmojiViewPager.adapter = adapter
        nimEmojiViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Pager positions are 0-based while dot tags are 1-based.
                    selectIndex(position + 1)
                }

            }
        )
    }


    private fun initEmojiTagByXml() {
        EmojiXmlLoader.INSTANCE.parse(activity, "emoji/emoji.xml")
    }

    /**
     * true shows the keyboard icon and marks the emoji panel as open; false restores the emoji
     * icon. isKeyboard always matches the icon after this call.
     */
    private fun changeEmojiStatus(keyboard: Boolean) {
        if (keyboard) {
            nimIvEmoji.setImageResource(
                MResource.getIdentifier(
                    activity,
                    "drawable",
                    "a_sdk_nim_ic_keyboard"
                )
            )
        } else {
            nimIvEmoji.setImageResource(
                MResource.getIdentifier(
                    activity,
                    "drawable",
                    "a_sdk_nim_ic_emoji"
                )
            )
        }
        isKeyboard = keyboard
    }

    /**
     * Slides the emoji panel in. The start offset is emojiHeight when the keyboard is up, the kit
     * height when switching from the kit, which is hidden first, and 0 otherwise; kit open with no
     * keyboard scrolls from 166dp to 204dp. isScrollBottomBar stays true for the 300 ms slide.
     */
    private fun scrollShowEmoji() {
        isScrollBottomBar = true
        val preHeight = if (nimMoreKitRoot.visibility == View.VISIBLE) {
            nimMoreKitRoot.visibility = View.GONE
            moreKitHeight
        } else 0
        scrollToTarget(if (currentShowKeyboard) emojiHeight else preHeight, emojiHeight)
        setViewVisible(nimEmojiRoot, true, false)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(300)
            isScrollBottomBar = false
        }
    }

    /**
     * Looks up the tag for the tapped emoji title; a title with no tag does nothing. The delete
     * tag sends a DEL key-down event so the box deletes as with a backspace key; any other tag
     * replaces the current selection, with negative selection ends clamped to 0.
     */
    override fun onEmojiClick(bean: EmojiBean) {
        EmojiXmlLoader.INSTANCE.getTagArray()?.get(bean.title)?.let {
            if (it == "\\delete") {
                nimEditText.dispatchKeyEvent(
                    KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL
                    )
                )
                //delete
            } else {
                var start = nimEditText.selectionStart
                var end = nimEditText.selectionEnd
                start = if (start < 0) 0 else start
                end = if (end < 0) 0 else end
                nimEditText.text?.replace(start, end, it)
            }
        }
    }

    /**
     * Inserts a mention at the cursor and records it in AitManager.aitMap, keyed by an AitBean
     * holding the text and the position after it: start plus text length plus one, so start 5 and
     * text "Ann " give 10. Without member info the default all-members text and an empty
     * MemberInfo are stored.
     */
    fun onAtMemberListener(nimUserInfo: NimUserInfo?, aitType: Int) {
        val editableText = nimEditText.editableText
        var newStr = "所有人 "
        val bean = AitManager.AitBean(start + newStr.length + 1, "@$newStr")
        val info = nimUserInfo?.let {
            getGroupMemberInfo(it)
        }
        if (info == null) {
            AitManager.aitMap[bean] = MemberInfo(null, null, null, null, null, TeamMemberType.Normal, null, "", null)
        } else {
            newStr = "${info.getNickOrName()} "
            val realBean = AitManager.AitBean(start + newStr.length + 1, "@$newStr")
            // For a non-zero aitType the inserted text gets a leading @ and the position is
            // measured from the end of the whole text, so a text length of 8 and "Ann " give 13;
            // type 1 also reports the selection.
            if (aitType != 0) {
                if (aitType == 1) {
                    CollectData.getInstance()
                        .multiCollect(1010, 25, getTid(), SDKAppService.gameid, info.name)
                }
                realBean.curPos = nimEditText.text.toString().length + newStr.length + 1
                newStr = "@$newStr"
            }
            AitManager.aitMap[realBean] = info
        }
        editableText.insert(
            nimEditText.selectionStart,
            newStr
        )
    }

    /**
     * Returns a MemberInfo only when NimManager finds the account in the current team, combining
     * team fields such as tid, type and team nick with the user info; otherwise null.
     */
    private fun getGroupMemberInfo(userInfo: NimUserInfo): MemberInfo? {
        NimManager.INSTANCE.getTeamMemberByAccount(userInfo.account)?.let {
            return MemberInfo(
                it.tid,
                userInfo.account,
                userInfo.name,
                "",
                userInfo,
                it.type,
                it.teamNick,
                "",
                it
            )
        }
        return null
    }

    /**
     * The grid of four columns has a single entry; tapping index 0 reports it, closes the bottom
     * panel and opens the photo picker.
     */
    private fun initKitList() {
        val kitList = arrayListOf<String>()
        kitList.add("相片")
        val adapter = KitAdapter(kitList, activity)
        adapter.setClickKitListener(object : KitAdapter.ClickKitListener {
            override fun clickKit(index: Int) {
                if (index == 0) {
                    NimManager.INSTANCE.getCurrentPlatformTid()?.let {
                        CollectData.getInstance().multiCollect(1010, 13, it)
                    }
                    hideBottomBar()
                    selectPhoto()
                }
            }
        })
        nimMoreKitRecyclerview.layoutManager = GridLayoutManager(activity, 4)
        nimMoreKitRecyclerview.adapter = adapter
    }

    /**
     * Kit counterpart of scrollShowEmoji: a visible emoji panel is hidden first and its 204dp
     * height becomes the start offset, while the keyboard case starts at moreKitHeight.
     */
    private fun scrollShowMoreKit() {
        isScrollBottomBar = true
        val preHeight = if (nimEmojiRoot.visibility == View.VISIBLE) {
            nimEmojiRoot.visibility = View.GONE
            emojiHeight
        } else 0
        scrollToTarget(if (currentShowKeyboard) moreKitHeight else preHeight, moreKitHeight)
        setViewVisible(nimMoreKitRoot, true, false)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(300)
            isScrollBottomBar = false
        }
    }

    /**
     * Sets visibility, and only when isSmooth is false plays a 150 ms fade in or out.
     */
    private fun setViewVisible(v: View, isVisible: Boolean, isSmooth: Boolean) {
        if (isVisible) v.visibility = View.VISIBLE else v.visibility = View.GONE
        if (!isSmooth) {
            val animation =
                if (isVisible) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
            animation.duration = 150
            v.animation = animation
            v.startAnimation(animation)
        }
    }

    /**
     * True while either bottom panel is not GONE, including INVISIBLE.
     */
    fun isBottomBarShow(): Boolean {
        return if (nimEmojiRoot.visibility != View.GONE || nimMoreKitRoot.visibility != View.GONE) {
            true
        } else false
    }

    //region 底部的 emoji、more
    fun hideBottomBar(isSmooth: Boolean = false) {
        // Nothing happens when both panels are already gone. The scroll starts at the open panel's
        // height, the kit's if visible and else the emoji panel's. With isSmooth the panels are
        // only hidden; without it the quick bar returns and the root scrolls down to 0. The icon
        // is reset in both cases.
        if (nimEmojiRoot.visibility == View.GONE && nimMoreKitRoot.visibility == View.GONE) return
        val preHeight = if (nimMoreKitRoot.visibility == View.VISIBLE) moreKitHeight else emojiHeight
        if (isSmooth) {
            nimEmojiRoot.visibility = View.GONE
            nimMoreKitRoot.visibility = View.GONE
        } else {
            setQuickBarVisible(true)
            scrollToTarget(preHeight, 0)
            nimEmojiRoot.visibility = View.GONE
            nimMoreKitRoot.visibility = View.GONE
        }
        changeEmojiStatus(false)
    }

    /**
     * Sets the holder to the final height first, then animates the root over 300 ms from preHeight
     * to nowHeight; that duration matches the isScrollBottomBar window.
     */
    private fun scrollToTarget(preHeight: Int, nowHeight: Int) {
        nimScrollLayoutRoot.layoutParams.height = nowHeight
        nimScrollRoot.scrollToTarget(preHeight, nowHeight, 300)
    }
    //endregion

    private fun initQuickBar() {
        quickAdapter = QuickAdapter(quickList, activity)
        // canScrollHorizontally reads canScroll on every query, so changing canScroll takes effect
        // without replacing the layout manager.
        nimQuickBar.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return canScroll
            }
        }
        nimQuickBar.adapter = quickAdapter
        // Loads the quick bar items on the main dispatcher. A null result shows an error toast and
        // an empty list leaves the bar hidden; in every case hasLoadQuickBarData becomes true and
        // initFloatView runs.
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            val bean = NimManager.INSTANCE.getQuickBar(activity)
            bean?.let {
                if (!bean.data.isNullOrEmpty()) {
                    quickList.addAll(it.data)
                    setQuickBarVisible(true)
                    quickAdapter.notifyDataSetChanged()
                }
            } ?: also {
                ToastUtils.showToast(activity, "系统错误")
            }
            hasLoadQuickBarData = true
            initFloatView()
        }

        quickAdapter.setOperatorClick(object : OperatorClick {
            override fun quickBarClick(bean: QuickBarBean) {
                quickJump(bean)
            }
        })

    }

    /**
     * && binds tighter than ||, so the delayed branch runs when the first item has link type 16,
     * or when loading has not finished; it checks the guide and the wiki pop 100 ms later through
     * the bar's handler. Otherwise the queued float views are shown at once.
     */
    private fun initFloatView() {
        if (quickList.size != 0 && quickList[0].getLinkType() == 16 || !hasLoadQuickBarData) {
            nimQuickBar.postDelayed({
                checkShowGuideStatus()
                checkShowWikiPop()
            }, 100)
        } else {
            NimFloatViewHelper.getInstance().show()
        }
    }

    /**
     * Anchors the chat guide to the first quick bar item, padded 17dp at the start and 10dp at the
     * end, and saves config_chat_question so checkShowGuideStatus skips it later. If the first
     * item has no view yet, nothing is added and the flag stays unset.
     */
    private fun addShowGuide() {
        val layoutManager = nimQuickBar.layoutManager as LinearLayoutManager
        val firstView = layoutManager.findViewByPosition(0)

        firstView?.let {
            val guideHelper = ChatGuideHelper(activity, mView, it)
            guideHelper.setRectFPaddingStart(DimensionUtil.dip2px(activity, 17).toFloat())
            guideHelper.setRectFPaddingEnd(DimensionUtil.dip2px(activity, 10).toFloat())
            NimFloatViewHelper.getInstance().addNimFloatView(guideHelper)
            SpUtil.putBoolean(activity, "config_chat_question", true)
        }
    }

    /**
     * Each click reports the platform team id and title when a team id exists; link type 0 then
     * opens the notice dialog and other types dispatch below. Types 1, 2 and 3 need a non-empty
     * jump url, types 8 and 9 need none, and unlisted types only report.
     */
    private fun quickJump(bean: QuickBarBean) {
        when (bean.getLinkType()) {
            0 -> {
                NimManager.INSTANCE.getCurrentPlatformTid()?.let {
                    CollectData.getInstance().multiCollect(1010, 1, it, bean.getTitle())
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("im_ID", it)
                        jsonObject.put("im_name", NimManager.INSTANCE.getCurrentGroupName())
                        jsonObject.put("shortcutbar_name", bean.getTitle())
                        jsonObject.put("game_ID", SDKAppService.gameid)
                        jsonObject.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                        )
                        CollectData.getInstance()
                            .GrowIoCollect("im_shortcutbar_click_count", jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                NimNoticeDialog(activity).show()
            }
            else -> {
                NimManager.INSTANCE.getCurrentPlatformTid()?.let {
                    CollectData.getInstance().multiCollect(1010, 1, it, bean.getTitle())
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("im_ID", it)
                        jsonObject.put("im_name", NimManager.INSTANCE.getCurrentGroupName())
                        jsonObject.put("shortcutbar_name", bean.getTitle())
                        jsonObject.put("game_ID", SDKAppService.gameid)
                        jsonObject.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                        )
                        CollectData.getInstance()
                            .GrowIoCollect("im_shortcutbar_click_count", jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                when (bean.getLinkType()) {
                    1 -> {
                        if (!TextUtils.isEmpty(bean.getJumpurl())) {
                            JumpKit.jumpAppWithScheme(
                                activity,
                                String.format(
                                    "sampleapp://portal.example/gametopic?id=%s&sdkfrom=sdk&sdkgameid=%s",
                                    bean.getJumpurl(), SDKAppService.gameid
                                ),
                                1
                            )
                        }
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(bean.getJumpurl())) {
                            JumpKit.jumpAppWithScheme(
                                activity,
                                String.format(
                                    "sampleapp://portal.example/gameinfo?gameId=%s&sdkfrom=sdk&sdkgameid=%s",
                                    bean.getJumpurl(), SDKAppService.gameid
                                ),
                                1
                            )
                        }
                    }
                    8 -> {
                        JumpKit.jumpAppWithScheme(
                            activity,
                            String.format(
                                "sampleapp://portal.example/saveMoney?sdkfrom=sdk&sdkgameid=%s",
                                SDKAppService.gameid
                            ),
                            1
                        )
                    }
                    9 -> {
                        JumpKit.jumpAppWithScheme(
                            activity,
                            String.format(
                                "sampleapp://portal.example/smallAccount?sdkfrom=sdk&sdkgameid=%s",
                                SDKAppService.gameid
                            ),
                            1
                        )
                    }
                    3 -> {
                        if (!TextUtils.isEmpty(bean.getJumpurl())) {
                            JumpKit.jumpAppWithScheme(
                                activity,
                                Util.detailH5Url(bean.getJumpurl()),
                                1
                            )
                        }
                    }

                    // Opens the member picker through InputHelper with this model and type 2.
                    15 -> {
                        InputHelper.showMemberDialog(activity, this, 2)
                    }

                    // Stores the item's url in SDKAppService, replacing a blank one with the wiki
                    // home constant plus the game id, opens the wiki page, then reports with the
                    // current group's id and name, or with blanks when the group detail has no
                    // data.
                    16 -> {
                        SDKAppService.wikiBaiduJumpUrl = bean.getJumpurl()
                        if (SDKAppService.wikiBaiduJumpUrl.trim().isEmpty()) {
                            SDKAppService.wikiBaiduJumpUrl =
                                Constants.WEBVIEW_WIKI_HOME_URL + SDKAppService.gameid
                        }
                        GameWikipediaWebActivity.jump(
                            GameSDKApi.getAcontext(),
                            SDKAppService.wikiBaiduJumpUrl,
                            Settings.create().orientation("s").isCenter("false"),
                            false,
                            GameWikipediaWebActivity.homePage,
                            ""
                        )
                        if (NimManager.INSTANCE.getCurrentPlatformTid() != null) {
                            NimManager.INSTANCE.getCurrentGroupDetailBean()?.data?.apply {
                                CollectData.getInstance()
                                    .multiCollect(
                                        1017,
                                        4,
                                        this.id,
                                        this.name,
                                        SDKAppService.gameid,
                                        Util.getAppName(
                                            ContextManager.getGlobalContext()
                                        )
                                    )

                                try {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("im_ID", this.id)
                                    jsonObject.put("im_name", this.name)
                                    jsonObject.put("game_ID", SDKAppService.gameid)
                                    jsonObject.put(
                                        "game_name",
                                        Util.getAppName(
                                            ContextManager.getGlobalContext()
                                        )
                                    )
                                    CollectData.getInstance()
                                        .GrowIoCollect("group_baike_click_count", jsonObject)
                                } catch (e: Exception) {
                                    LogUtil.getInstance("JSON").e(e.toString())
                                }
                            } ?: also {
                                CollectData.getInstance().multiCollect(
                                    1017, 4, "", "", SDKAppService.gameid,
                                    Util.getAppName(ContextManager.getGlobalContext())
                                )

                                try {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("im_ID", "")
                                    jsonObject.put("im_name", "")
                                    jsonObject.put("game_ID", SDKAppService.gameid)
                                    jsonObject.put(
                                        "game_name",
                                        Util.getAppName(
                                            ContextManager.getGlobalContext()
                                        )
                                    )
                                    CollectData.getInstance()
                                        .GrowIoCollect("group_baike_click_count", jsonObject)
                                } catch (e: Exception) {
                                    LogUtil.getInstance("JSON").e(e.toString())
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * With no items the bar stays gone whatever is asked; otherwise the change is followed by a
     * scroll of the message list to the bottom.
     */
    private fun setQuickBarVisible(visible: Boolean) {
        if (quickList.size < 1) {
            nimQuickBar.visibility = View.GONE
            return
        }
        if (visible) nimQuickBar.visibility = View.VISIBLE else nimQuickBar.visibility = View.GONE
        scrollToBottom()
    }

    /**
     * Skips the hide call unless onKeyboardShow has marked the keyboard as up.
     */
    fun hideKeyboard() {
        if (!currentShowKeyboard) return
        hideSoftInput(nimEditText)
    }

    /**
     * Refused when sending is denied. Opens a gallery for a single image, without camera and with
     * compression, and sends the first result as a team image message through NimManager with a
     * PhotoSendCallback for that message; cancelling does nothing.
     */
    private fun selectPhoto() {
        if (NimManager.INSTANCE.deniedSend()) return
        hideKeyboard()
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1) //最大选择数量
            .isCamera(false)
            .isEnableCrop(false)
            .isCompress(true)
            .scaleEnabled(true)
            .circleDimmedLayer(true)
            .isPreviewImage(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .freeStyleCropEnabled(false)
            .withAspectRatio(1, 1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        val file = File(result[0].realPath)
                        val message = MessageBuilder.createImageMessage(
                            getTid(),
                            SessionTypeEnum.Team,
                            file,
                            file.name
                        )
                        NimManager.INSTANCE.sendPhoto(message, PhotoSendCallback(message))
                    }

                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Unless a panel is mid-slide, the quick bar returns and the root scrolls to 0; only portrait
     * resets the emoji icon here.
     */
    fun onKeyboardHide() {
        if (!isScrollBottomBar) {
            setQuickBarVisible(true)
            nimScrollRoot.scrollTo(0, 0)
        }
        if (!isLandscape) {
            changeEmojiStatus(false)
        }
        currentShowKeyboard = false
    }

    /**
     * Records the keyboard as up and scrolls the message list to the bottom.
     */
    fun onKeyboardShow() {
        currentShowKeyboard = true
        scrollToBottom()
    }

    /**
     * The view is made focusable and focused first, since InputMethodManager shows the keyboard
     * only for the focused view; SHOW_FORCED keeps it up until it is hidden explicitly.
     */
    private fun showSoftInput(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Uses the view's window token; flags 0 hide the keyboard however it was shown.
     */
    private fun hideSoftInput(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /****************禁言相关 */
    fun showMuteTime(muteTime: Long) {
        // muteTime is in seconds and becomes milliseconds for the timer. Any more-operations
        // popup, bottom panel and keyboard are closed before the input bar is swapped for the
        // countdown.
        mMuteStatus = true
        MoreOperationHelper.dismiss()
        hideBottomBar(false)
        hideKeyboard()
        showMuteTime(true)
        startMuteTimeCountDown(muteTime * 1000)
    }

    /**
     * Ticks every second and shows hours, minutes and seconds, so 3725 s left shows 01:02:05;
     * hours are not capped at 24. When it finishes, cancelMute restores the input bar.
     */
    private fun startMuteTimeCountDown(tmpTime: Long) {
        mMuteCountTimer?.cancel()
        mMuteCountTimer = object : CountDownTimer(tmpTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                nimTvMuteTime.text = String.format(
                    "%02d:%02d:%02d",
                    seconds / 3600,
                    seconds % 3600 / 60,
                    seconds % 60
                )
            }

            override fun onFinish() {
                cancelMute()
            }
        }
        mMuteCountTimer?.start()
    }

    /**
     * Clears the mute flag, shows the input bar again and stops the timer; onFinish also ends
     * here.
     */
    fun cancelMute() {
        mMuteStatus = false
        showMuteTime(false)
        mMuteCountTimer?.cancel()

    }

    fun getMuteStatus() = mMuteStatus

    /**
     * true shows only the countdown and hides the input bar, split line and bottom space; false
     * reverses all four.
     */
    fun showMuteTime(showMute: Boolean) {
        if (showMute) {
            nimTvMuteTime.visibility = View.VISIBLE
            nimLlInputBar.visibility = View.GONE
            nimViewSplit.visibility = View.GONE
            nimBottomSpace.visibility = View.GONE
        } else {
            nimTvMuteTime.visibility = View.GONE
            nimLlInputBar.visibility = View.VISIBLE
            nimViewSplit.visibility = View.VISIBLE
            nimBottomSpace.visibility = View.VISIBLE
        }
    }

    /**
     * For members only, runs initFloatView later through mView.post.
     */
    fun showFloatView() {
        if (NimManager.INSTANCE.getIsNotVisitor()) {
            mView.post {
                initFloatView()
            }
        }
    }

    /**
     * While wiki data may still be loaded, the float is added from the request's callback;
     * otherwise the stored wikiData is used, and addWikiFloat does nothing if it is null.
     */
    private fun checkShowWikiPop() {
        if (NimManager.INSTANCE.getCanLoadWikiData()) {
            requestWikiData {
                addWikiFloat()
            }
        } else {
            addWikiFloat()
        }
    }

    private fun addWikiFloat() {
        wikiData?.let { nimQuickBar.post(WikiFloatRunnable(this)) }
    }

    /**
     * Shows queued float views only after the quick bar request has finished.
     */
    fun showNimFloatView() {
        if (hasLoadQuickBarData) {
            NimFloatViewHelper.getInstance().show()
        }
    }

    /**
     * The guide appears for members only, and only until config_chat_question has been saved.
     */
    private fun checkShowGuideStatus() {
        if (NimManager.INSTANCE.getIsNotVisitor() && !(SpUtil.getBoolean(
                activity,
                "config_chat_question"
            ))
        ) {
            addShowGuide()
        }
    }

    companion object {
        private const val TAG = "ChartInputModel"
        private const val PAGE_NUM = 27
    }

    /**
     * Called by NimManager on group member changes; reloads the member dialog.
     */
    override fun onChange() {
        InputHelper.reLoadGroupMemberDialog()
    }

    /**
     * Returns at once when loading is disabled or no entered group has at least one data entry.
     * Uses the first entry's room id and a 1 or 0 first-enter flag. A success with code 0 and data
     * stores wikiData, runs callback and disables further loads; any other success, or a failure,
     * shows the queued float views instead.
     */
    fun requestWikiData(callback: (() -> Unit)?) {
        if (!NimManager.INSTANCE.getCanLoadWikiData()) return
        val groupDetailBean = NimManager.INSTANCE.getCurrentEnterGroupBean()
        if (groupDetailBean == null || groupDetailBean.dataList.size <= 0) return
        val data = groupDetailBean.dataList[0]
        WikiPopDataTask(
            data.roomId,
            if (data.firstEnterGameRoom) 1 else 0,
            object : IBaseCallBack<WikiPopBean> {
                override fun onSuccess(params: WikiPopBean?) {
                    if (params != null && params.code == 0) {
                        params.data?.let {
                            wikiData = it
                            callback?.invoke()
                            NimManager.INSTANCE.setCanLoadWikiData(false)
                            return
                        }
                    }
                    showNimFloatView()
                }

                override fun onFail(msg: String?) {
                    showNimFloatView()
                }

            }).execute()
    }

    /**
     * tvIntoGroup reads mListener when tapped, so a listener set after construction is still used.
     */
    fun setJoinGroupListen(joinGroupErrorListener: NimJoinGroupView.JoinGroupListener) {
        mListener = joinGroupErrorListener
    }

}
