/*
 * Shows the settings screen for the current NIM team chat: the group icon and name, member count
 * and a horizontal member strip, notice and rules, your own group nickname, a do-not-disturb
 * switch, and actions to clear history or leave the group. onCreate loads a layout looked up by
 * name, initView binds and wires the views, and initData fills them from NimManager and from an
 * asynchronous member query. The nickname is resolved in showSelfNimName, which runs from the
 * member callback and again from onActivityResult, and the result is kept in nimSelfName for the
 * nickname editor. Two flags stop the clear and exit actions from being started twice.
 */
package com.game.sdk.ui.mainUI

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.domain.OnSwitchListener
import com.game.sdk.domain.SettingMembersCallback
import com.game.sdk.ui.dialog.CommentTwoOptionDialog
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.nim.chat.adapter.NimSettingMembersAdapter
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.viewModel.NimSettingModel
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.ui.weight.CustomSwitchButton
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.statusBarUtils.Eyes
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * NIM群聊天设置界面
 */
class NimGroupSettingActivity : NimPortraitBaseActivity(), View.OnClickListener {

    /**
     * Created on the first tap of the members row and reused on later taps.
     */
    private var dialog: NimGroupMemberDialog? = null
    /**
     * Backing list shared with the adapter; the member callback replaces its contents through
     * refreshData.
     */
    private var nimMemberData: MutableList<MemberInfo> = ArrayList()
    private lateinit var adapter: NimSettingMembersAdapter
    private lateinit var rootNimMembersRl: RelativeLayout
    private lateinit var nimMembersRV: RecyclerView
    private lateinit var nimMemberNumbers: TextView
    private lateinit var nimDingLL: LinearLayout
    private lateinit var clearNimContext: TextView
    private lateinit var exitNimRoom: TextView
    private lateinit var nimQuestionLL: LinearLayout
    private lateinit var nimContextRules: TextView
    private lateinit var nimContextNotice: TextView
    private lateinit var back: LinearLayout
    private lateinit var nimGroupNoticeRl: RelativeLayout
    private lateinit var rootMemberNameLL: LinearLayout
    private lateinit var memberName: TextView
    private lateinit var nimImage: CircleImageView
    private lateinit var nimName: TextView
    private lateinit var nimDingSwitch: CustomSwitchButton
    private var nimQuestionSwitch: CustomSwitchButton? = null
    private var clearRecordDialog: CommentTwoOptionDialog? = null
    private var exitGroupDialog: CommentTwoOptionDialog? = null
    /**
     * Last nickname shown by showSelfNimName and passed to GroupNickSettingActivity; it stays
     * empty until a nickname has been resolved.
     */
    private var nimSelfName: String = ""
    /**
     * Set to true just before the clear-history dialog is shown, and reset by either of its
     * buttons.
     */
    private var isEntryClear: Boolean = false
    /**
     * True from the moment the exit request is sent until it fails or throws; a successful exit
     * leaves it true.
     */
    private var exitStatus: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layouts and view ids are looked up by resource name through MResource, not through R
        // constants.
        setContentView(MResource.getLayoutID(this, "a_sdk_act_nim_setting"))
        Eyes.setStatusBarLightMode(this,resources.getColor(MResource.getColorID(this,"yxf_sdk_white")))

        // initView must run first, because initData writes to lateinit views and to the adapter
        // that initView creates.
        initView()
        initData()
    }

    private fun initView() {
        // Each view is looked up by its name; the cast throws if the layout holds a different view
        // type under that id.
        back = (findViewById<View>(getViewId("a_sdk_nim_setting_back"))) as LinearLayout
        nimImage = (findViewById<View>(getViewId("a_sdk_iv_nim_group"))) as CircleImageView
        nimName = (findViewById<View>(getViewId("a_sdk_tv_nim_group_name"))) as TextView

        rootNimMembersRl = (findViewById<View>(getViewId("a_sdk_rv_jump_members"))) as RelativeLayout
        nimMemberNumbers = (findViewById<View>(getViewId("a_sdk_nim_setting_tv_member"))) as TextView
        nimMembersRV = (findViewById<View>(getViewId("a_sdk_nim_setting_members_rv"))) as RecyclerView
        nimGroupNoticeRl = (findViewById<View>(getViewId("a_sdk_rv_jump_group_notice"))) as RelativeLayout
        nimContextNotice = (findViewById<View>(getViewId("a_sdk_nim_setting_tv_context_notice"))) as TextView
        nimContextRules = (findViewById<View>(getViewId("a_sdk_nim_setting_tv_context_room_rules"))) as TextView

        rootMemberNameLL = (findViewById<View>(getViewId("a_sdk_ll_nick_nim_setting"))) as LinearLayout
        memberName = (findViewById<View>(getViewId("a_sdk_nim_setting_tv_nick_name"))) as TextView

        nimDingLL = (findViewById<View>(getViewId("a_sdk_nim_setting_ll_no_disturb"))) as LinearLayout
        nimDingSwitch = (findViewById<View>(getViewId("a_sdk_message_ding"))) as CustomSwitchButton


        nimQuestionLL = (findViewById<View>(getViewId("a_sdk_nim_setting_ll_question"))) as LinearLayout
        nimQuestionSwitch = (findViewById<View>(getViewId("a_sdk_nim_setting_switch_button_question"))) as CustomSwitchButton
        clearNimContext = (findViewById<View>(getViewId("a_sdk_tv_clear_record"))) as TextView
        exitNimRoom = (findViewById<View>(getViewId("a_sdk_nim_setting_tv_quit_group"))) as TextView
        // The adapter is given the same list object that nimMemberData holds.
        adapter = NimSettingMembersAdapter(nimMemberData, this)

        nimMembersRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        nimMembersRV.adapter = adapter

        //新消息免打扰
        nimDingSwitch.status = SpUtil.getNimDisturbingStatus(this)
        // The switch starts from the stored SpUtil value, but a change only sets
        // FloatManager.disturbingStatus; this listener does not write back to SpUtil.
        nimDingSwitch.setOnSwitchListener(object : OnSwitchListener {
            override fun onSwitchChange(open: Boolean) {
                FloatManager.getInstance(this@NimGroupSettingActivity).disturbingStatus = open
            }

        })

        //点击事件注册
        back.setOnClickListener(this)
        // All of these rows send clicks to onClick, which picks the action by comparing the
        // resolved ids.
        rootNimMembersRl.setOnClickListener(this)
        nimGroupNoticeRl.setOnClickListener(this)
        rootMemberNameLL.setOnClickListener(this)
        clearNimContext.setOnClickListener(this)
        exitNimRoom.setOnClickListener(this)
    }


    private fun initData() {
        Glide.with(this).load(NimManager.INSTANCE.getCurrentGroupDetailBean()?.data?.icon).placeholder(MResource.getIdentifier(this, "drawable", "a_sdk_nim_ic_loading_placeholder")).into(nimImage)
        nimName.text = NimManager.INSTANCE.getCurrentGroupName()

        // The member query is asynchronous; its callback sets the count text, refreshes the strip,
        // applies spacing, and then resolves your nickname.
        NimSettingModel().getNimGroupMembers(this@NimGroupSettingActivity, object : SettingMembersCallback {
            override fun callback(count: Int, selfNimName: String, members: MutableList<MemberInfo>) {
                nimMemberNumbers.text = "共${count}人"
                adapter.refreshData(members)
                adapter.initSpace(nimMembersRV)
                showSelfNimName(selfNimName)

            }

        })
        // Default notice text from a string resource, used unless the group details hold a
        // non-empty notice.
        var groupContext = getString((MResource.getIdentifier(this, "string", "a_sdk_youxiaofu_nim_settings_notice")))

        // When there is no details result, this block is skipped and the default notice and the
        // layout's rules text stay in place.
        NimManager.INSTANCE.getNimDetailsResult()?.apply {
            if (!Util.isEmpty(this.data.roomNoticeVo.content)) {
                groupContext = this.data.roomNoticeVo.content!!

            }

            nimContextRules.text = this.data.roomRule
        }
        nimContextNotice.text = groupContext

    }

    /**
     * The nickname is chosen in this order: the team member's teamNick, then the given name, then
     * the user-info name loaded in a coroutine. For example, with teamNick "" and a given name
     * "Ann", "Ann" is shown. When there is no current account or no team member, nothing changes.
     */
    private fun showSelfNimName(nimName: String) {
        NimManager.INSTANCE.getCurrentAccount()?.let { account ->
            NimManager.INSTANCE.getTeamMemberByAccount(account)?.apply {
                if (Util.isEmpty(this.teamNick)) {
                    if (Util.isEmpty(nimName)) {
                        // The update runs on the Main dispatcher, so the TextView and the field
                        // are written on the UI thread; if no user-info name comes back, the empty
                        // given name is used.
                        GlobalScope.launch(Dispatchers.Main) {
                            var self = ReceiverUtil.INSTANCE.getUserInfo(account)?.name ?: nimName
                            memberName.text = self
                            nimSelfName = self
                        }
                    } else {
                        memberName.text = nimName
                        nimSelfName = nimName
                    }
                } else {
                    memberName.text = this.teamNick
                    nimSelfName = this.teamNick
                }
            }
        }

    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        if (v == null) return
        // Ids are resolved again by name on each click and compared against the clicked view's id.
        when (v.id) {
            getViewId("a_sdk_nim_setting_back") -> {
                finish()
            }
            getViewId("a_sdk_rv_jump_members") -> {
                // The dialog opens in look-at-members mode and is built only once.
                if (dialog == null) dialog = NimGroupMemberDialog(this, NimGroupMemberDialog.LIST_TYPE_LOOK_MEMBER, null)
                dialog?.show()
            }
            getViewId("a_sdk_rv_jump_group_notice") -> {
                // A new notice dialog is created on every tap.
                NimNoticeDialog(this).apply { show() }

            }
            getViewId("a_sdk_ll_nick_nim_setting") -> {

                // A null team id or platform team id is passed as an empty string, together with
                // the current nickname.
                GroupNickSettingActivity.jump(this, NimManager.INSTANCE.getCurrentTid()
                        ?: "", nimSelfName, NimManager.INSTANCE.getCurrentPlatformTid()
                        ?: "", NimManager.INSTANCE.getCurrentGroupName())
            }
            getViewId("a_sdk_tv_clear_record") -> {
                clearRecord()
            }
            getViewId("a_sdk_nim_setting_tv_quit_group") -> {
                exitGroup()
            }
        }
    }

    private fun exitGroup() {
        // While an exit request is pending, a toast is shown and no second request is sent.
        if (exitStatus) {
            ToastUtils.showToast(this@NimGroupSettingActivity, "正在退出群聊...")
            return
        }
        // The dialog and its listener are created once and reused for later taps.
        if (exitGroupDialog == null)
            exitGroupDialog = CommentTwoOptionDialog(this, "是否确定退出该群聊?",
                    listen = object : CommentTwoOptionDialog.ClickListen {
                override fun onYes(dialog: Dialog) {
                    // Without a current team id, nothing is sent and exitStatus stays false.
                    NimManager.INSTANCE.getCurrentTid()?.apply {
                        NimManager.INSTANCE.exitGroup(this@apply, object : RequestCallback<Void> {
                            override fun onSuccess(param: Void?) {
                                // On success, a broadcast with this action is sent and the
                                // floating web dialog is closed; exitStatus is not reset.
                                val intent = Intent("custom.anjiu.nim.finshActivity")
                                sendBroadcast(intent)
                                FloatManager.getInstance(this@NimGroupSettingActivity).apply {
                                    dismissFloatWebDialog()
                                }
                            }

                            override fun onFailed(code: Int) {
                                exitStatus = false

                                // Only failure code 802 shows a message (the owner cannot leave
                                // directly); any other failure just clears the flag.
                                if (code == 802) {
                                    ToastUtils.showToast(this@NimGroupSettingActivity, "群主不能直接退群")
                                }
                            }

                            override fun onException(exception: Throwable) {
                                exitStatus = false
                            }
                        })
                        // The flag is set after exitGroup has been called.
                        exitStatus = true
                    }
                }

                override fun onCancel(dialog: Dialog) {
                }

            }, content = "退出后您将无法收到群内的消息或参与群内活动", styleName = "YXFImgCustomDialog")
        exitGroupDialog!!.show()

    }


    private fun clearRecord() {
        // While the confirmation dialog is open, another tap shows a toast instead of opening a
        // second dialog.
        if (isEntryClear) {
            ToastUtils.showToast(this, "正在清除聊天记录")
            return
        }
        if (clearRecordDialog == null)
            clearRecordDialog = CommentTwoOptionDialog(this, "是否清空聊天记录?",
                    listen = object : CommentTwoOptionDialog.ClickListen {
                override fun onYes(dialog: Dialog) {
                    NimManager.INSTANCE.getCurrentTid()?.apply {
                        // Server history is cleared for the current team as a Team session, and
                        // the floating web dialog is closed; the flag is reset even when there is
                        // no team id.
                        NimManager.INSTANCE.clearServerHistory(this@apply, SessionTypeEnum.Team)
                        FloatManager.getInstance(this@NimGroupSettingActivity).apply { dismissFloatWebDialog(); }
                    }
                    isEntryClear = false
                }

                override fun onCancel(dialog: Dialog) {
                    isEntryClear = false
                }
            }, styleName = "YXFImgCustomDialog")
        // The flag is set before the dialog shows, so it guards the whole time the dialog is open.
        isEntryClear = true
        clearRecordDialog!!.show()

    }

    private fun getViewId(viewIDName: String) = MResource.getIdentifier(this, "id", viewIDName)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The nickname is refreshed only for result code 10012 with data that carries a nickName
        // extra. Because showSelfNimName prefers teamNick, the returned name appears only while
        // the member's teamNick is empty.
        if (resultCode == 10012 && data != null) {
            data.getStringExtra("nickName")?.let {
                showSelfNimName(it)
            }

        }

    }
}
