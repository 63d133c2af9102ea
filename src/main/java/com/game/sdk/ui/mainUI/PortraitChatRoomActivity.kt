/*
 * Shows a portrait team chat screen whose chat body is a NimGroupChatView from the layout, while
 * the header (back button, title, active-member count, horizontal online-member list and settings
 * button) is inflated separately and added as its own window through WindowManager. onCreate adds
 * that header window first, then looks up controls, then loads online members and installs a
 * layout listener that detects the soft keyboard from the visible display height. Because the
 * header is not in the activity's view tree, onDestroy must remove it from WindowManager.
 * Long-pressing an online member inserts an @-mention, and scrolling the list to its right end
 * opens the member dialog.
 */
package com.game.sdk.ui.mainUI

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.NimOnlineUserBean
import com.game.sdk.domain.NimMembersCallback
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.NimOnlineAdapter
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.model.helper.InputHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.view.NimGroupChatView
import com.game.sdk.ui.nim.decora.OnlineUserDecoration
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.viewModel.NimMembersModel
import com.game.sdk.util.ContextManager
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.statusBarUtils.Eyes

import kotlinx.coroutines.Dispatchers

/**
 * Handles clicks itself for the back button, the active-member row and the settings button
 * registered in initView.
 */
class PortraitChatRoomActivity : NimPortraitBaseActivity(), View.OnClickListener {

    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var showMembers: ImageView
    private lateinit var outGroupMemberLL: LinearLayout
    private lateinit var jumpSetting: ImageView
    private lateinit var back: ImageView
    private lateinit var groupMembers: TextView
    /**
     * Inflated with no parent, so its children are found through headView rather than the
     * activity's findViewById.
     */
    private lateinit var headView: View
    private var adapter: NimOnlineAdapter? = null
    /**
     * Starts empty and is replaced by each non-empty online list from initData.
     */
    private var data: MutableList<NimOnlineUserBean> = mutableListOf()
    /**
     * Created lazily the first time the online list is scrolled to its end, then reused for later
     * scrolls.
     */
    private var dialog: NimGroupMemberDialog? = null

    /**
     * Last measured visible height, starting at 0 so the first layout pass always counts as a
     * change and reports a keyboard state.
     */
    private var usableHeightPrevious = 0
    internal lateinit var chatRoom: NimGroupChatView
    private lateinit var mChildOfContent:View
    internal lateinit var mWindow: WindowManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MResource.getLayoutID(this, "a_sdk_act_portrait_chat"))
        headView = LayoutInflater.from(this).inflate(MResource.getLayoutID(this, "a_sdk_portrait_chart_head"), null)
        // Must run before initView, which reads controls out of headView, and it sets mWindow,
        // which onDestroy checks.
        initHead()
        val color = ContextManager.getGlobalContext().resources.getColor(
                MResource.getColorID(
                        ContextManager.getGlobalContext(),
                        "yxf_sdk_white"
                )
        )
        Eyes.setStatusBarLightMode(
                this,
                color
        )

        initView()
        initData()
        // The chat is only bound when a current team id exists and the user is in that team;
        // otherwise a toast is shown and the chat view stays unbound.
        if (!Util.isEmpty(NimManager.INSTANCE.currentTid) && NimManager.INSTANCE.checkInTeam(NimManager.INSTANCE.currentTid)) {
            chatRoom.bindActivity(this)
        }else{
            ToastUtils.showToast(this, getString(MResource.getIdentifier(this, "string", "a_sdk_youxiaofu_no_join_chat")))
        }
    }

    private fun initHead() {
        mWindow = getSystemService(WINDOW_SERVICE) as WindowManager
        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        // Not focusable keeps key input and the keyboard with the activity window, and not touch
        // modal lets touches outside the header pass through to the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams.gravity = Gravity.START or Gravity.TOP
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Adding a view that already has a parent to WindowManager throws, so the header is only
        // added while detached.
        if (headView.parent == null) {
            mWindow.addView(headView, layoutParams)
        }
    }

    private fun initView() {
        chatRoom = findViewById<NimGroupChatView>(getViewId("a_sdk_portrait_nim_chart_room"))

        back = headView.findViewById<ImageView>(getViewId("a_sdk_chat_room_back"))

        title = headView.findViewById<TextView>(getViewId("a_sdk_chat_room_title"))
        outGroupMemberLL = headView.findViewById<LinearLayout>(getViewId("a_sdk_chat_room_ll_active"))
        showMembers = headView.findViewById<ImageView>(getViewId("a_sdk_iv_active_member"))
        groupMembers = headView.findViewById<TextView>(getViewId("a_sdk_tv_active_member"))
        jumpSetting = headView.findViewById<ImageView>(getViewId("a_sdk_nim_room_more"))
        recyclerView = headView.findViewById<RecyclerView>(getViewId("a_sdk_rv_online"))
        back.setOnClickListener(this)
        outGroupMemberLL.setOnClickListener(this)
        jumpSetting.setOnClickListener(this)
        adapter = NimOnlineAdapter(data, this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(OnlineUserDecoration())
        recyclerView.adapter = adapter
        // Wires the long-press and scroll listeners only after the adapter and layout manager
        // exist.
        initHeadListener(recyclerView)
    }

    private fun initHeadListener(rv: RecyclerView) {
        adapter?.setItemClickListener(object : NimOnlineAdapter.NimMemberClickCallback {
            override fun onLongItemClickListener(bean: NimOnlineUserBean) {
                //非游客才能@别人
                if (NimManager.INSTANCE.getIsNotVisitor()) {
                    if (bean.accid == NimManager.INSTANCE.currentAccount) {
                        ToastUtils.showToast(this@PortraitChatRoomActivity, "不能@自己");
                    } else {
                        // While muted the long press is ignored silently.
                        if (chatRoom.getMuteStatus()) {
                            return
                        }
                        if (!AitManager.checkCanAit()) {
                            ToastUtils.showToast(this@PortraitChatRoomActivity, "@人数已达上限");
                        } else {
                            // The mention is inserted only when user info is found for the account
                            // and that account is a current team member; both misses show the same
                            // not-found toast.
                            ActivityLifeOwner.launch(this@PortraitChatRoomActivity, Dispatchers.Main) {
                                var userInfo = ReceiverUtil.INSTANCE.getUserInfo(bean.accid)
                                if (userInfo != null) {
                                    val teamMember = NimManager.INSTANCE.getTeamMemberByAccount(userInfo.account)
                                    if (teamMember != null) {
                                        chatRoom.onAtMemberListener(userInfo, 1);
                                    } else {
                                        memberNoInGroup()
                                    }
                                } else {
                                    memberNoInGroup()
                                }
                            }

                        }
                    }
                }
            }

        })
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Extent plus offset reaching range means the list is at its right end, for
                // example extent 300, offset 700, range 1000.
                if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange()) {
                    // 到达底部
                    if (dx > 0) {
                        // The keyboard is hidden first so it does not sit over the dialog.
                        hideSoftInput()
                        if (dialog == null)
                            dialog = NimGroupMemberDialog(this@PortraitChatRoomActivity, 2, null)
                        dialog?.show()
                    }
                }
            }
        })
    }

    private fun initData() {
        title.text = NimManager.INSTANCE.currentGroupName
        chatRoom.initNimChangeScreenIcon("a_sdk_yxf_nim_open_screen", View.GONE,null)
        //获取活跃成员
        val model = NimMembersModel()
        // On success the count row is shown with the expanded icon, but the list is only made
        // visible and refilled when the result is non-empty; on failure the whole row is hidden.
        model.initOnLineData(object : NimMembersCallback {
            override fun updateData(onlineTotal: Int, dataList: MutableList<NimOnlineUserBean>) {
                setImageSrc(showMembers, "a_sdk_icon_nim_expaned")
                outGroupMemberLL.visibility = View.VISIBLE
                groupMembers.text = "$onlineTotal" + "人活跃"
                if (dataList.isNotEmpty()) {
                    recyclerView.visibility = View.VISIBLE
                    data = dataList
                    adapter?.notifyData(dataList)
                }
            }

            override fun fail(msg: String) {
                setImageSrc(showMembers, "a_sdk_icon_nim_closed")
                outGroupMemberLL.visibility = View.GONE
            }

        })
        // The first child of the content frame is the root of the layout set by setContentView,
        // whose visible frame changes when the keyboard opens.
        val content = this.findViewById(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        possiblyResizeChildOfContent()
                    }
                })
    }

    internal fun memberNoInGroup() {
        ToastUtils.showToast(this, getString(MResource.getIdentifier(this, "string", "a_sdk_youxiaofu_no_find_user_tips")))
    }

    /**
     * Compares visible height with root height: with root 2000 and visible 1200 the difference 800
     * exceeds 500, so the keyboard counts as shown; with visible 1950 the difference 50 counts as
     * hidden. Nothing runs unless the height changed since the last call.
     */
    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                chatRoom.onKeyBoardShow()
            } else {
                // keyboard probably just became hidden
                chatRoom.onKeyBoardHide()
            }
            // Re-lays out the content after the chat view adjusts to the keyboard.
            mChildOfContent.requestLayout()
            // Stored only after handling, so repeated layout passes at the same height do not
            // re-fire keyboard callbacks.
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        var r = Rect()
        // The visible display frame excludes areas covered by system bars and the keyboard, so its
        // height shrinks while the keyboard is open.
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        var bottom = r.bottom
        var top = r.top
        return bottom - top
    }

    override fun onDestroy() {
        // Guards against onDestroy running before initHead set the window manager.
        if (::mWindow.isInitialized)
            // Removed synchronously so the separate header window does not outlive the activity.
            mWindow.removeViewImmediate(headView)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Cleanup runs before super so the keyboard, input helper and chat dialogs are released
        // while the activity is still alive.
        release()
        super.onBackPressed()
    }

    private fun release() {
        hideSoftInput()
        InputHelper.release()
        chatRoom.onDismissDialog()
    }

    private fun hideSoftInput() {
        var imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's token so the keyboard is hidden for the activity window whichever
        // view holds focus.
        imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // View ids are resolved by name at runtime through MResource, so each branch looks the id
        // up again to compare.
        if (v.id == getViewId("a_sdk_chat_room_back")) {
            release()
            finish()
        } else if (v.id == getViewId("a_sdk_chat_room_ll_active")) {
            //点击展开活跃成员
            if (recyclerView.visibility == View.VISIBLE) {
                setImageSrc(showMembers, "a_sdk_icon_nim_closed")
                recyclerView.visibility = View.GONE
            } else {
                setImageSrc(showMembers, "a_sdk_icon_nim_expaned")
                recyclerView.visibility = View.VISIBLE
            }
        } else if (v.id == getViewId("a_sdk_nim_room_more")) {
            //跳转到详细页面
            startActivity(Intent(this, NimGroupSettingActivity::class.java))
        }

    }

    private fun getViewId(name: String): Int {
        // Resolves an id resource by name, so a misspelled name silently yields a non-matching id.
        return MResource.getIdentifier(this, "id", name);
    }

    private fun setImageSrc(view: ImageView, name: String) {
        // Resolves a drawable by name at runtime and sets it as the image.
        view.setImageResource(MResource.getIdentifier(this, "drawable", name));
    }
}
