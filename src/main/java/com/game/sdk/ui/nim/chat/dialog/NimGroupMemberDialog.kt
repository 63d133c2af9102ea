/*
 * Shows the members of the current team in a dialog, either to browse them or, when type is
 * LIST_TYPE_AT_MEMBER, to pick one to @-mention. onCreate sets up the window and views. It then
 * starts initData, which builds mRandDate on the main dispatcher: the owner, then managers, then
 * normal members grouped under first-letter titles. The adapter's index maps are filled from that
 * list, and initOnLineData is called next. If online data arrives, mRandLineDate is built (admins,
 * online members, other members) and shown, with sortType set to 2. The popup menu switches
 * between the two lists, the search box filters whichever list is current, and tapping a member
 * reports it to aitListener and closes the dialog.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.GameSDKApi
import com.game.sdk.bean.chart.AitAllCount
import com.game.sdk.bean.chart.NimOnlineUserBean
import com.game.sdk.bean.chart.NimOnlineUserDataBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.GetNimOnlineUserListTask
import com.game.sdk.ui.asyTask.GetAitAllCountTask
import com.game.sdk.ui.mainUI.NimGroupSettingActivity
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.chat.adapter.NimMemberListAdapter
import com.game.sdk.ui.nim.chat.model.member.CharacterParser
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.MemberTitle
import com.game.sdk.ui.nim.chat.model.member.PinyinComparator
import com.game.sdk.ui.nim.chat.model.member.utils.GroupMemberViewUtil
import com.game.sdk.ui.nim.chat.view.NimLetterSideBar
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.utils.PinyinHelper
import com.game.sdk.util.ContextManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.statusBarUtils.Eyes
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.Dispatchers

class NimGroupMemberDialog : Dialog {
    private var characterParser //转换汉字为拼音的类
            : CharacterParser? = null
    private var mSidrbar: NimLetterSideBar? = null
    private var mTipLetter: TextView? = null
    private var mSearch: EditText? = null
    private var mRv: RecyclerView? = null
    var type: Int
    /**
     * Read once in initListener during onCreate, so the item click handler is registered only if
     * this is non-null by then.
     */
    var aitListener: NimGroupMemberDialog.AitListener? = null
    /**
     * Created in initViewProperty; sortData, the listeners and the data loaders all use it, so
     * none of them may run before onCreate.
     */
    private lateinit var mAdapter: NimMemberListAdapter

    //要展示的数据
    private var data: MutableList<Any> = ArrayList()

    //全部的数据，保证无论如何搜索全部数据都安全
    private var mRandDate: MutableList<Any> = ArrayList()

    // 分行展示的数据
    private var mRandLineDate: MutableList<Any> = ArrayList()

    /**
     * Set to 2 when the online-grouped list is loaded or chosen and to 1 when the default list is
     * chosen; filterData picks its source list from it.
     */
    private var sortType = 0 //0未排序,1固定排序,2分行排序
    private var mIsShowAitAll = false

    /**
     * After initData this is the same list object as data, with letters filled in and sorted by
     * PinyinComparator; initOnLineData partitions it again by role and online state.
     */
    private var filledData //用来扫描的数据
            : MutableList<MemberInfo>

    var context: Activity

    /**
     * The dialog theme is looked up by resource name at runtime through MResource rather than
     * through a generated R constant.
     */
    constructor(context: Activity, type: Int, aitListener: NimGroupMemberDialog.AitListener?) : super(
        context,
        MResource.getIdentifier(context, "style", "FloatWebDialogTheme")
    ) {
        this@NimGroupMemberDialog.context = context
        this.type = type
        this@NimGroupMemberDialog.aitListener = aitListener
        filledData = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is applied before the layout is inflated, so the dialog is built for the
        // activity's current orientation.
        GameSDKApi.setOrientation(context)
        setContentView(
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_dialog_group_memberlist"), null)
        )
        // The host activity decides the window style: full screen inside the group settings or
        // portrait chat room, otherwise the NIM dialog window.
        if (specifiedActivity()) {
            GameSDKApi.getInstance(context).getFullScreenDialogWindow(this)
        } else {
            GameSDKApi.getInstance(context).getNimDialogWindow(this)
        }
        // Order matters: initView finds the views, and initViewProperty then uses them to create
        // mAdapter before initData and initListener touch it.
        initView()
        initViewProperty()
    }

    private fun initView() {
        mSidrbar = findViewById(MResource.getIdentifier(context, "id", "a_sdk_sidrbar"))
        mTipLetter =
            findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_tip_letter"))
        mSearch = findViewById(MResource.getIdentifier(context, "id", "search"))
        mRv = findViewById(MResource.getIdentifier(context, "id", "rv"))
        //右边菜单不可见
        mSidrbar?.visibility = View.GONE
        //初始化外层点击展示的pop
        initSortView()
    }

    /**
     * 初始化外层点击展示的pop
     */
    private fun initSortView() {
        // Captured by the post block and the click lambdas below. Kotlin shares a captured var
        // between closures, so the assignment made later inside post is seen by the click
        // handlers.
        var popSelect: PopupWindow? = null
        val views = LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context, "a_sdk_pop_status_select_option"), null)
        val mRootView = findViewById<RelativeLayout>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_member_sort_dialog_root"
            )
        )
        val mIvSelect = findViewById<ImageView>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_member_list_iv_select"
            )
        )

        val layer = findViewById<LinearLayout>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_member_dialog_layer"
            )
        )
        layer.visibility = View.GONE
        // The popup is built only when the posted runnable runs. A tap on the icon before then
        // finds popSelect null and does nothing.
        mIvSelect.post(Runnable {
            val width: Int = DimensionUtil.dip2px(context, 132)
            val height: Int = DimensionUtil.dip2px(context, 100)
            // The popup is 132 by 100 dp and focusable, which is true as the fourth argument, so
            // tapping outside it dismisses it.
            popSelect = PopupWindow(views.rootView, width, height, true)
        })

        //弹框点击事件
        mIvSelect.setOnClickListener(View.OnClickListener {
            if (popSelect != null) {
                if (!popSelect!!.isShowing) {
                    // Anchored to the top end of the screen, 17 dp in from the edge and 12 dp
                    // below the status bar.
                    popSelect!!.showAtLocation(mRootView.rootView, Gravity.END or Gravity.TOP,
                        DimensionUtil.dip2px(context, 17),
                        Util.getStatusBarHeight(context) + DimensionUtil.dip2px(context, 12)
                    )
                    // The status bar tint is changed only in the two full-screen hosts, matching
                    // the window style chosen in onCreate.
                    if (specifiedActivity()) {
                        val colorId: Int =
                            MResource.getColorID(context, "youxiaofu_sdk_color_04FFFFFF")
                        val color: Int =
                            ContextManager.getGlobalContext().getResources().getColor(colorId)
                        Eyes.setStatusBarColor(context, color)
                    }
                    // The dim layer is shown while the popup is open and hidden again by the
                    // dismiss listener below.
                    layer.visibility = View.VISIBLE
                    // The listener is set again on every open. It hides the layer and, in the
                    // full-screen hosts, puts the status bar back to white light mode.
                    popSelect!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            layer.visibility = View.GONE
                            if (specifiedActivity()) {
                                val colorId: Int =
                                    MResource.getColorID(context, "yxf_sdk_white")
                                val color = context.resources.getColor(colorId)
                                Eyes.setStatusBarLightMode(context, color)
                            }
                        }
                    })
                } else {
                    // A second tap on the icon while the popup is open closes it, which also runs
                    // the dismiss listener.
                    popSelect!!.dismiss()
                }
            }
        })
        //在线人数菜单按钮
        val sortOnline = views.findViewById<TextView>(getViewId("a_sdk_member_sort_online"))
        val sortDefault = views.findViewById<TextView>(getViewId("a_sdk_member_sort_default"))
        //在线人数颜色设置
        sortOnline.setTextColor(MResource.getColorInt(context, "youxiaofu_sdk_color_50B9C0"))
        // 2 selects the online-grouped list and 1 the default list. popSelect is read when the
        // item is tapped, not when the listener is attached.
        sortOnline.setOnClickListener { sortData(2, popSelect, sortDefault, sortOnline) }
        sortDefault.setOnClickListener { sortData(1, popSelect, sortDefault, sortOnline) }
    }

    //数据排序
    private fun sortData(
        selectSort: Int,
        popSelectView: PopupWindow?,
        sortDefault: TextView,
        sortOnline: TextView
    ) {
        //弹框消失
        popSelectView?.dismiss()
        //如果没有数据加载则提示
        if (mRandDate.size == 0 || mRandLineDate.size == 0) {
            // Both lists must be non-empty before any switch. mRandLineDate stays empty when the
            // online request fails or returns no users, so in that case every choice only shows
            // this toast.
            ToastUtils.showToast(context, "正在同步成员数据")
            return
        }
        // Choosing the list already shown is a no-op, which also keeps the menu text colours
        // unchanged.
        if (sortType == selectSort) {
            return
        }
        //固定排序
        if (selectSort == 1) {
            mAdapter.refreshData(mRandDate)
            sortType = 1
            setSortTVColor(sortDefault, sortOnline, false)
        } else {  // 分行排序
            mAdapter.refreshData(mRandLineDate)
            sortType = 2
            setSortTVColor(sortDefault, sortOnline, true)
        }
    }

    /**
     * Resolves a view id by name, for views inside the popup layout, which cannot use the dialog's
     * findViewById.
     */
    private fun getViewId(viewName: String): Int {
        return MResource.getIdentifier(context, "id", viewName)
    }

    /**
     * Highlights the chosen menu entry and greys the other. The letter side bar is only used with
     * the default list, and only in the full-screen hosts.
     */
    private fun setSortTVColor(sortDefault: TextView, sortOnline: TextView, isSelect: Boolean) {
        //两个值修改

        if (isSelect) {
            sortDefault.setTextColor(
                MResource.getColorInt(
                    context,
                    "youxiaofu_sdk_color_FF333333"
                )
            )
            sortOnline.setTextColor(
                MResource.getColorInt(
                    context,
                    "youxiaofu_sdk_color_50B9C0"
                )
            )
            // The online-grouped list has no letter titles, so the side bar is hidden with it.
            mSidrbar?.visibility = View.GONE
        } else {
            sortDefault.setTextColor(
                MResource.getColorInt(
                    context,
                    "youxiaofu_sdk_color_50B9C0"
                )
            )
            sortOnline.setTextColor(
                MResource.getColorInt(
                    context,
                    "youxiaofu_sdk_color_FF333333"
                )
            )
            if (specifiedActivity()) {
                mSidrbar?.visibility = View.VISIBLE
            } else {
                mSidrbar?.visibility = View.GONE
            }
        }
    }

    //仅在这几个页面显示侧边字母栏，控制皮肤颜色
    fun specifiedActivity(): Boolean {
        // This check is reused for the window style, the status bar colours and the side bar's
        // visibility.
        return context is NimGroupSettingActivity || context is PortraitChatRoomActivity
    }

    private fun initViewProperty() {
        //设置右侧字母提示
        mSidrbar?.setTextView(mTipLetter)
        characterParser = CharacterParser.getInstance() //实例化汉字转拼音类
        // Starts with an empty list; initData fills it through refreshData.
        mRv?.setLayoutManager(LinearLayoutManager(context))
        mAdapter = NimMemberListAdapter(ArrayList(), type, context)

        //设置 Adapter
        mRv?.setAdapter(mAdapter)
        initData()
        initListener()
    }

    private fun initOnLineData() {
        // Without a current team id no online request is made, so mRandLineDate stays empty and
        // the default list remains in use.
        val tid = NimManager.INSTANCE.currentTid
        if (tid == null) {
            return
        }
        GetNimOnlineUserListTask(
            tid,
            1,
            object : IBaseCallBack<NimOnlineUserDataBean?> {
                override fun onSuccess(params: NimOnlineUserDataBean?) {
                    if (params == null) {
                        return
                    }
                    params.data?.onlineTotal
                    //注意有坑，原始数据不能增加和删除 ，存在数据同步的问题
                    if (params.data == null) {
                        return
                    }
                    // Any early return here leaves mRandLineDate empty, with the consequence
                    // described in sortData.
                    val datas = params.data!!.dataList
                    if (datas == null || datas.isEmpty()) {
                        return
                    }
                    //遍历把数据存储到map方便快速查询
                    val onlineMap = LinkedHashMap<String?, NimOnlineUserBean>()
                    // The map is keyed by accid. If the same accid appears twice, the later entry
                    // replaces the earlier one.
                    for (i in datas.indices) {
                        val dataBean = datas[i]
                        onlineMap[datas[i].accid] = dataBean
                    }
                    //重新计算在线成员顺序
                    val qunzhu: MutableList<MemberInfo> = mutableListOf()
                    val manage: MutableList<MemberInfo> = mutableListOf()
                    val outLine: MutableList<MemberInfo> = mutableListOf()
                    // The owner and managers always go to qunzhu, online or not. Normal members
                    // split into manage (online) and outLine (not found in the map). Only members
                    // found online get a new status, with 0 when the entry has none.
                    for (memberInfo: MemberInfo in this@NimGroupMemberDialog.filledData) {
                        if (memberInfo.roleType == TeamMemberType.Owner || memberInfo.roleType == TeamMemberType.Manager) {
                            if (onlineMap.containsKey(memberInfo.account)) {
                                memberInfo.status = onlineMap[memberInfo.account]?.status ?: 0
                            }
                            qunzhu.add(memberInfo)
                        } else {
                            if (onlineMap.containsKey(memberInfo.account)) {
                                memberInfo.status = onlineMap[memberInfo.account]?.status ?: 0
                                manage.add(memberInfo)
                            } else {
                                outLine.add(memberInfo)
                            }
                        }
                    }
                    // Each group is ordered by status, highest first; the sort is stable, so ties
                    // keep their pinyin order from filledData.
                    sortByStatus(qunzhu)
                    sortByStatus(manage)
                    sortByStatus(outLine)
                    val inlineEndIndex: Int
                    val outlineStartIndex: Int
                    // The online member count and the offline member count are handed to
                    // setLineNumber under these names. Example: 1 owner, 2 managers and 5 normal
                    // members of whom 3 are online give 3 and 2, and a list of 11 items (3 titles
                    // and 8 members).
                    inlineEndIndex = manage.size
                    outlineStartIndex = outLine.size
                    // 只要有群主，就要展示标题
                    if (qunzhu.size > 0) {
                        // A single title covers the owner and the managers together, unlike
                        // mRandDate, where only the owner gets a title.
                        this@NimGroupMemberDialog.mRandLineDate.add(MemberTitle("群主"))
                        this@NimGroupMemberDialog.mRandLineDate.addAll(qunzhu)
                    }
                    if (inlineEndIndex > 0) {
                        this@NimGroupMemberDialog.mRandLineDate.add(MemberTitle("在线成员"))
                        this@NimGroupMemberDialog.mRandLineDate.addAll(manage)
                    }
                    if (outlineStartIndex > 0) {
                        this@NimGroupMemberDialog.mRandLineDate.add(MemberTitle("其他成员"))
                        this@NimGroupMemberDialog.mRandLineDate.addAll(outLine)
                    }
                    // The same two @all objects (title and entry) are shared with mRandDate at
                    // positions 0 and 1. The count later written into the entry by getAitAllCount
                    // therefore shows in whichever list is current, and position 1 is correct for
                    // both.
                    if (this@NimGroupMemberDialog.type == LIST_TYPE_AT_MEMBER && this@NimGroupMemberDialog.mIsShowAitAll) {
                        this@NimGroupMemberDialog.mRandLineDate.add(
                            0,
                            this@NimGroupMemberDialog.mRandDate[0]
                        )
                        //添加全体成员标题
                        this@NimGroupMemberDialog.mRandLineDate.add(
                            1,
                            this@NimGroupMemberDialog.mRandDate[1]
                        )
                    }
                    //扔到adapter中，等待展示
                    mAdapter.setLineNumber(inlineEndIndex, outlineStartIndex)
                    // Items are appended to mRandLineDate, never cleared; initData calls this
                    // once, so no duplicates build up.
                    mAdapter.refreshData(this@NimGroupMemberDialog.mRandLineDate)
                    // Once this request succeeds the online-grouped list replaces the default one,
                    // and search switches to it as well.
                    this@NimGroupMemberDialog.sortType = 2

                }

                override fun onFail(msg: String?) {
                }


            }).execute()
    }

    /**
     * Sorts in place by status in descending order; lists of 0 or 1 items are left untouched.
     */
    private fun sortByStatus(manager: MutableList<MemberInfo>) {
        if (manager.size <= 1) return
        manager.sortWith(Comparator { o, o1 ->
            compareValues(o1.status, o.status)
        })
    }

    private fun initListener() {
        mSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The list is filtered on every keystroke; an empty text restores the current list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterData(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        mSidrbar?.setOnTouchingLetterChangedListener(object :
            NimLetterSideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {
                // letterIndex only holds letters of normal members, so tapping a letter that has
                // no member does not scroll.
                if (mAdapter.letterIndex.containsKey(s) && mRv != null) {
                    mAdapter.moveToPosition(
                        mRv!!,
                        mAdapter.getLetterTittle(s!!)
                    )
                }
            }
        })

        val listener: AitListener? = aitListener
        if (listener != null) {
            mAdapter.addItemClickListener(object : NimMemberListAdapter.OnItemClick {
                override fun onClickItem(nimUserInfo: MemberInfo) {
                    // The @all entry is blocked while its remaining daily count is 0 or below; the
                    // toast is shown inside this dialog and nothing is reported.
                    if (nimUserInfo.letter == "全体成员" && nimUserInfo.aitAllCount <= 0) {
                        ToastUtils.showToastInNimGroup(
                            context,
                            this@NimGroupMemberDialog,
                            context.getString(
                                MResource.getIdentifier(
                                    context,
                                    "string",
                                    "a_sdk_ait_limit_today"
                                )
                            ),
                            false
                        )
                        return
                    }
                    // The chosen member's user info goes to the listener before the dialog closes.
                    listener.onAitNimUser(nimUserInfo.nimUser)
                    //关闭弹窗
                    dismiss()
                }
            })
        }

        val backImg =
            findViewById<RelativeLayout>(MResource.getIdentifier(context, "id", "a_sdk_member_list_back"))
        // The back button only closes the dialog; aitListener is not called.
        backImg?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 为ListView填充数据
     *
     */
    private fun initData() {
        // Runs on the main dispatcher and is tied to the activity's lifecycle through
        // ActivityLifeOwner, so all list building below happens on the UI thread.
        ActivityLifeOwner.launch(context, Dispatchers.Main) {
            //线上获取的群成员的数据
            val mListTeamMember = GroupMemberViewUtil.INSTANCE.getMemberList()
            val allUserInfo = GroupMemberViewUtil.INSTANCE.getAllUserInfo()
            // The member list is assumed non-null; each item is cast to TeamMember.
            for (i in mListTeamMember!!.indices) {
                val teamMember = mListTeamMember[i] as TeamMember
                // A member whose user info is missing from allUserInfo is left out of every list.
                if (allUserInfo[teamMember.account] != null) {
                    // 默认的名称用用户信息的昵称
                    var name: String? = allUserInfo[teamMember.account]!!.name

                    // 如果有群成员昵称，则用群成员的昵称
                    if (!TextUtils.isEmpty(teamMember.teamNick)) {
                        name = teamMember.teamNick
                    }
                    // The team nickname, when it is set, takes the place of the user's own name as
                    // the display name.
                    data.add(
                        MemberInfo(
                            teamMember.tid,
                            allUserInfo[teamMember.account]!!.account,
                            name,
                            "",
                            allUserInfo[teamMember.account], teamMember.type, teamMember.teamNick, "", teamMember
                        )
                    )
                }
            }
            //为成员设置首字母
            filledData = filledData(data)
            // Because filledData returns the list it was given, this sort also reorders data.
            Collections.sort(filledData, PinyinComparator.getInstance())
            //建立临时集合
            val groupOwner = ArrayList<Any>()
            val groupManager = ArrayList<Any>()
            val groupMember = ArrayList<Any>()
            //字母值
            val letterList = ArrayList<String?>()
            //遍历排序后的数据集,进一步处理
            for (memberInfo in filledData) {
                // Each owner gets its own title row. Managers get no title and follow the owner
                // directly, and normal members get one title per new letter.
                if (memberInfo.roleType == TeamMemberType.Owner) {
                    // 群主
                    groupOwner.add(MemberTitle("群主"))
                    groupOwner.add(memberInfo)
                    setIsAitAllStatus(memberInfo)
                } else if (memberInfo.roleType == TeamMemberType.Manager) {
                    setIsAitAllStatus(memberInfo)
                    groupManager.add(memberInfo)
                } else {
                    //第一个数据和它之前的不相同
                    if (!TextUtils.isEmpty(memberInfo.letter) && !letterList.contains(memberInfo.letter)) {
                        // The input is sorted, so each letter forms one run and its title appears
                        // just before the first member with that letter.
                        letterList.add(memberInfo.letter!!)
                        //显示分离的title
                        groupMember.add(MemberTitle(memberInfo.letter))
                    }
                    groupMember.add(memberInfo)
                }
            }

            //把最终的list赋给mDate
            mRandDate.addAll(groupOwner)
            // Example: an owner, two managers and members a1, a2 (letter A) and b1 (letter B) give
            // [title, owner, m1, m2, titleA, a1, a2, titleB, b1], and mManagerSize is 3.
            mRandDate.addAll(groupManager)
            mRandDate.addAll(groupMember)

            //为adapter设置群主，管理员位置
            mAdapter.mManagerSize = groupManager.size + 1

            //遍历集合，设置群主的key集合，成员key集合,字母key集合
            for (i in mRandDate.indices) {
                // Only normal members are added to the letter maps. In the example above,
                // letterIndex maps A to 5 and B to 8 (the first member, not the title), and
                // letterCount maps A to 2 and B to 1.
                val `object` = mRandDate[i]
                if (`object` is MemberInfo) {
                    val info = `object`
                    if (info.roleType == TeamMemberType.Owner) {
                        //群主
                        mAdapter.mQunzhu.put(info, i)
                    } else if (info.roleType == TeamMemberType.Normal) {
                        //获得成员
                        mAdapter.mMember.put(info, i)
                        //获得字母
                        val letter = info.letter
                        //设置索引
                        if (!mAdapter.letterIndex.containsKey(letter)) {
                            // The first index wins, so the side bar jumps to the first member of
                            // each letter.
                            mAdapter.letterIndex.put(letter, i)
                        }
                        //设置字母对应的人个数
                        if (!mAdapter.letterCount.containsKey(letter)) {
                            mAdapter.letterCount.put(letter, 1)
                        } else {
                            // The count for a letter goes up by one for each further member with
                            // that letter.
                            mAdapter.letterCount.put(letter, mAdapter.letterCount[letter]!!.plus(1))
                        }
                    }
                }
            }

            //添加全体成员在0集合
            if (mIsShowAitAll) {
                // The @all entry is inserted first and the title then goes before it, so position
                // 0 holds the title and position 1 the entry. getAitAllCount and initOnLineData
                // both rely on this layout.
                mRandDate.add(
                    0,
                    MemberInfo(
                        "",
                        "@全体成员",
                        "@全体成员",
                        "全体成员",
                        null,
                        TeamMemberType.Owner,
                        "@全体成员",
                        "",
                        null
                    )
                )
                //添加全体成员标题
                mRandDate.add(0, MemberTitle("全体成员"))
                //异步获取ait all 的剩余次数
                getAitAllCount()
            }
            // The default list is shown at once. initOnLineData may replace it when the online
            // data arrives.
            mAdapter.refreshData(mRandDate)
            // It must run after mRandDate is complete, because it reads filledData and copies
            // mRandDate[0] and mRandDate[1].
            initOnLineData()
        }

    }

    /**
     * 是否展示全体成员
     *
     * @param memberInfo 遍历到的群成员
     */
    private fun setIsAitAllStatus(memberInfo: MemberInfo) {
        // @all is offered only in the @-member mode and only when the current account is the owner
        // or a manager of the team.
        if (type == LIST_TYPE_AT_MEMBER && NimManager.INSTANCE.currentAccount == memberInfo.account) {
            mIsShowAitAll = true
        }
    }

    /**
     * 为成员设置首字母
     */
    private fun filledData(listMember: List<Any>): MutableList<MemberInfo> {
        var i = 0
        val listSize = listMember.size
        while (i < listSize) {
            // Every item is assumed to be a MemberInfo; the list comes from initData, which adds
            // nothing else.
            val memberInfo = listMember[i] as MemberInfo
            val name = memberInfo.name
            if (name == null || name.isEmpty()) {
                memberInfo.letter = "#"
            } else {
                //汉字转换成拼音
                val pinyin: String = PinyinHelper.toFirstPinyin(memberInfo.getNickOrName())
                // Stays empty when the pinyin is empty, which then fails the letter test and gives
                // "#".
                var sortString: String = ""
                if (pinyin.isNotEmpty() ) {
                    // Only the first character is kept and uppercased; for example, a pinyin "li"
                    // gives "L".
                    sortString = pinyin.substring(0, 1).uppercase(Locale.ROOT)
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]".toRegex())) {
                    memberInfo.letter = sortString.uppercase(Locale.ROOT)
                } else {
                    memberInfo.letter = "#"
                }
            }
            i++
        }
        // Letters are set on the objects in place, and the same list comes back, cast to
        // MemberInfo.
        return listMember as MutableList<MemberInfo>
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private fun filterData(filterStr: String) {
        // Only the list of the current ordering is searched, and only members are kept, so titles
        // and the grouping drop out of the result. A member with a null name matches every query. The name test is
        // a case-sensitive substring match, while the pinyin test is a case-insensitive prefix
        // match. An empty query restores the list of the current ordering.
        val filterDateList: MutableList<Any> = ArrayList()
        // Both the empty-query branch and the filter branch read from this list, so a search
        // follows whichever ordering was last applied.
        val hasSort = if (sortType == 2) mRandLineDate else mRandDate
        if (TextUtils.isEmpty(filterStr)) {
            mAdapter.refreshData(hasSort)
        } else {
            var i = 0
            val sortSize = hasSort.size
            while (i < sortSize) {
                val obj = hasSort[i]
                if (obj is MemberInfo) {
                    val info = obj
                    val name = info.name
                    if (name == null || name.indexOf(filterStr) != -1 || PinyinHelper.toAllPinyin(name)
                            .startsWith(filterStr, true)
                    ) {
                        filterDateList.add(info)
                    }
                }
                i++
            }

            mAdapter.refreshData(filterDateList)
        }
    }

    fun getAitAllCount() {
        // Only used while the @all entry is present, since the count is written into that entry.
        if (!mIsShowAitAll) {
            return
        }
        // A reference to mRandDate is kept, and position 1 is updated in place when the reply
        // comes.
        val hasSort = mRandDate
        val currentTid = NimManager.INSTANCE.currentTid ?: return

        GetAitAllCountTask(currentTid, object : IBaseCallBack<AitAllCount?> {
            override fun onSuccess(params: AitAllCount?) {
                if (params != null) {
                    // Position 1 is the @all entry set up in initData. The type check guards
                    // against any other layout.
                    if (hasSort.size > 1) {
                        val `object` = hasSort[1]
                        if (`object` is MemberInfo) {
                            `object`.aitAllCount = params.data
                            // Only row 1 is redrawn. The entry object is shared with mRandLineDate
                            // at the same position, so either list shows the new count.
                            mAdapter.notifyItemChanged(1) //单独刷新一条数据
                        }
                    }
                }
            }

            override fun onFail(msg: String?) {}
        }).execute()
    }

    /**
     * The user info passed in is whatever the chosen entry holds; the parameter is nullable.
     */
    interface AitListener {
        fun onAitNimUser(nimUserInfo: NimUserInfo?)
    }

    companion object {
        const val LIST_TYPE_LOOK_MEMBER = 1 //查看成员
        const val LIST_TYPE_AT_MEMBER = 2 //艾特成员
    }
}
