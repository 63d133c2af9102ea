/*
 * Builds a wiki popup that shows a title and a short list, places it directly above a target view
 * inside a given container, and sends analytics when it is shown, cancelled or closed. The init
 * block inflates the layout, binds the list, and routes both the close button and item clicks to
 * nimDismiss. nimShow, from NimFloatCallback, is the only way in to show. nimDismiss undoes show
 * by removing the view and handing control back to NimFloatViewHelper. Both paths read
 * NimManager's current group bean for the analytics ids, and send empty strings when it or its
 * data is null.
 */
package com.game.sdk.ui.helper

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.chart.WikiData
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CollectData
import com.game.sdk.task.WikiShowTask
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.chat.adapter.WikiViewAdapter
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.TextViewUtils
import com.game.sdk.util.Util
import org.json.JSONObject

/**
 * Views are created once in init, so show and nimDismiss can be called again on the same instance,
 * re-adding and removing the same mView.
 */
class WikiPopViewHelper(
        var context: Context, var targetView: View,
        var rootView: ViewGroup, var data: WikiData?, var wikiCallback: WikiPopWindowCallback
        ) :
    NimFloatCallback {

    /**
     * Root of the inflated popup, added to rootView in show and removed in nimDismiss.
     */
    var mView: View
    private var ivClose: View
    private var tvTitle: TextView
    private var rvBk: RecyclerView
    override fun nimShow() {
        show()
    }

    init {
        // Inflated with a null parent, so the XML root's layout params are dropped; show assigns
        // new FrameLayout params before adding the view.
        mView = LayoutInflater.from(context)
                .inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_pop_view_wiki"),
                        null,
                )
        ivClose = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_iv_close"))
        tvTitle = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_title"))
        rvBk = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_rv_bk"))
        // With null data the title stays unset and no adapter is attached, and show then works out
        // a list height of zero.
        data?.let {
            tvTitle.text = it.title
            rvBk.layoutManager =
                    LinearLayoutManager(rvBk.context, RecyclerView.VERTICAL, false)
            rvBk.adapter = WikiViewAdapter(
                    rvBk.context,
                    it.dataList,
                    it.id,
                    object : WikiPopItemClickListener {
                        override fun clickListener() {
                           nimDismiss()
                        }
                    })
        }
        // Logs a cancel click with the group id and name, or empty strings when there is no group,
        // then dismisses. JSON errors are caught, so nimDismiss always runs.
        ivClose.setOnClickListener {
            val bean = NimManager.INSTANCE.currentGroupDetailBean
            if (bean != null && bean.data != null) {
                try {
                    val jsObj = JSONObject()
                    jsObj.put("im_ID", bean.data.id)
                    jsObj.put("im_name", bean.data.name)
                    jsObj.put("game_ID", SDKAppService.gameid)
                    jsObj.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                    )
                    CollectData.getInstance()
                            .GrowIoCollect("baike_tc_cancel_click_count", jsObj)
                } catch (e: Exception) {
                    LogUtil.getInstance("JSON").e(e.toString())
                }
            } else {
                try {
                    val jsObj = JSONObject()
                    jsObj.put("im_ID", "")
                    jsObj.put("im_name", "")
                    jsObj.put("game_ID", SDKAppService.gameid)
                    jsObj.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                    )
                    CollectData.getInstance()
                            .GrowIoCollect("baike_tc_cancel_click_count", jsObj)
                } catch (e: Exception) {
                    LogUtil.getInstance("JSON").e(e.toString())
                }
            }
            nimDismiss()
        }
    }

    private fun show() {
        // Deferred until targetView has been laid out, so getLocationInWindow gives real
        // coordinates for placing the popup.
        targetView.post {
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            val targetTop = location[1]
            val screenWidth = DimensionUtil.getWidthByOrientation(context)
            // Width available to the title: screen width for the current orientation, minus the
            // float side-tab width, minus 34dp and 28dp of horizontal space.
            val maxTitleWidth =
                    screenWidth - FloatManager.getH5SideTapWidth(GameSDKApi.getAcontext()) -
                            DimensionUtil.dip2px(
                                    context,
                                    34
                            ) - DimensionUtil.dip2px(context, 28)
            // In PortraitChatRoomActivity the side-tab width is not subtracted and
            // DimensionUtil.getWidth supplies the base width.
            val realMaxTitleWidth = if (context is PortraitChatRoomActivity) {
                DimensionUtil.getWidth(context) - DimensionUtil.dip2px(
                        context,
                        34
                ) - DimensionUtil.dip2px(context, 28)
            } else {
                maxTitleWidth
            }
            // Measured at that width so a wrapped title adds its extra lines to the popup height.
            val titleHeight = TextViewUtils.getTextViewHeight(tvTitle, realMaxTitleWidth)
            // Each row counts as 32dp. For example, 2 items give 64dp and 5 items are capped at
            // 96dp.
            val dataSize = data?.dataList?.size ?: 0
            // At most three rows are shown; the list scrolls beyond that
            val listHeight = if (dataSize > 3) {
                DimensionUtil.dip2px(context, 32) * 3
            } else {
                dataSize * (DimensionUtil.dip2px(context, 32))
            }
            val rvLayoutParams = rvBk.layoutParams as LinearLayout.LayoutParams
            // The RecyclerView gets 18dp less than listHeight. An empty list stays at 0 rather
            // than going negative.
            rvLayoutParams.height =
                    if (listHeight == 0) 0 else listHeight - DimensionUtil.dip2px(context, 18)
            rvBk.layoutParams = rvLayoutParams
            // Total popup height. At density 1, with 2 items and a 40px title, this is 64 + 46 +
            // 40 = 150px.
            val selfHeight =
                    listHeight + DimensionUtil.dip2px(context, 46) + titleHeight
            // The popup sits directly above the target view
            val layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, selfHeight)
            layoutParams.marginStart =
                    DimensionUtil.dip2px(context, 17)
            layoutParams.marginEnd = DimensionUtil.dip2px(context, 17)
            // The popup's bottom edge lines up with the target's top. This becomes negative when
            // targetTop is smaller than selfHeight.
            layoutParams.topMargin = targetTop - selfHeight
            mView.layoutParams = layoutParams
            // In the portrait chat room the view returned by mView.rootView is also placed, raised
            // further by the status bar height and another 50dp.
            if (context is PortraitChatRoomActivity) {
                // On API 23 and below, existing RelativeLayout params are edited in place.
                // Otherwise new full-width FrameLayout params of selfHeight replace them.
                if (Build.VERSION.SDK_INT <= 23 && mView.rootView.layoutParams is RelativeLayout.LayoutParams) {
                    val layoutParamsOuter =
                            mView.rootView.layoutParams as RelativeLayout.LayoutParams
                    layoutParamsOuter.marginStart =
                            DimensionUtil.dip2px(
                                    context,
                                    17
                            )
                    layoutParamsOuter.marginEnd =
                            DimensionUtil.dip2px(
                                    context,
                                    17
                            )
                    layoutParamsOuter.topMargin =
                            targetTop - selfHeight - Util.getStatusBarHeight(
                                    context
                            ) - DimensionUtil.dip2px(context, 50)
                } else {
                    mView.rootView.layoutParams =
                            FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    selfHeight
                            )
                    val fLayoutParamsOuter =
                            mView.rootView.layoutParams as FrameLayout.LayoutParams
                    fLayoutParamsOuter.marginStart =
                            DimensionUtil.dip2px(
                                    context,
                                    17
                            )
                    fLayoutParamsOuter.marginEnd =
                            DimensionUtil.dip2px(
                                    context,
                                    17
                            )
                    fLayoutParamsOuter.topMargin =
                            targetTop - selfHeight - Util.getStatusBarHeight(
                                    context
                            ) - DimensionUtil.dip2px(context, 50)
                }
            }
            (mView.parent as? ViewGroup)?.removeView(mView)
            rootView.addView(mView)
            // Show event: multiCollect with 1017 and 1 (nimDismiss sends 3), plus a
            // GrowingIO-style "baike_tc_view" event. Both use empty ids when no group is current.
            val groupDetailBean = NimManager.INSTANCE.currentGroupDetailBean
            if (groupDetailBean != null && groupDetailBean.data != null) {
                CollectData.getInstance().multiCollect(
                        1017, 1,
                        groupDetailBean.data.id,
                        groupDetailBean.data.name,
                        SDKAppService.gameid,
                        Util.getAppName(ContextManager.getGlobalContext())
                )

                try {
                    val jsObj = JSONObject()
                    jsObj.put("im_ID", groupDetailBean.data.id)
                    jsObj.put("im_name", groupDetailBean.data.name)
                    jsObj.put("game_ID", SDKAppService.gameid)
                    jsObj.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                    )
                    CollectData.getInstance().GrowIoCollect("baike_tc_view", jsObj)
                } catch (e: Exception) {
                    LogUtil.getInstance("JSON").e(e.toString())
                }
            } else {
                try {
                    val jsObj = JSONObject()
                    jsObj.put("im_ID", "")
                    jsObj.put("im_name", "")
                    jsObj.put("game_ID", SDKAppService.gameid)
                    jsObj.put(
                            "game_name",
                            Util.getAppName(ContextManager.getGlobalContext())
                    )
                    CollectData.getInstance().GrowIoCollect("baike_tc_view", jsObj)
                } catch (e: Exception) {
                    LogUtil.getInstance("JSON").e(e.toString())
                }
                CollectData.getInstance().multiCollect(
                        1017, 1, "",
                        "",
                        SDKAppService.gameid,
                        Util.getAppName(ContextManager.getGlobalContext())
                )
            }
            // Room id comes from the first entry of the current entered group, or an empty string
            // when there is none.
            val roomId = NimManager.INSTANCE.currentEnterGroupBean
                    ?.dataList?.getOrNull(0)?.roomId ?: ""
            data?.let {
                // Sends the wiki id and room id to the server. Both callbacks are empty, so the
                // result does not affect the popup.
                WikiShowTask(it.id, 0, roomId,
                        object : IBaseCallBack<BaseBean> {
                            override fun onFail(msg: String?) {
                            }

                            override fun onSuccess(params: BaseBean?) {
                            }
                        }).execute()
            }
            // Called only after the view has been added and the events have been sent.
            wikiCallback.show()
        }
    }

    /**
     * Notifies the owner, removes the view, lets NimFloatViewHelper show its previous float, then
     * records the close event. One try wraps all of it, so an exception is logged and the
     * remaining steps are skipped.
     */
    override fun nimDismiss() {
        try {
            wikiCallback.close()
            rootView.removeView(mView)
            NimFloatViewHelper.getInstance()
                    .removeAndShowLast()
            val groupDetailBean =
                    NimManager.INSTANCE.currentGroupDetailBean
            if (groupDetailBean != null && groupDetailBean.data != null) {
                CollectData.getInstance().multiCollect(
                        1017, 3,
                        groupDetailBean.data.id,
                        groupDetailBean.data.name,
                        SDKAppService.gameid,
                        Util.getAppName(ContextManager.getGlobalContext())
                )
            } else CollectData.getInstance().multiCollect(
                    1017, 3,
                    "",
                    "",
                    SDKAppService.gameid,
                    Util.getAppName(ContextManager.getGlobalContext())
            )
        } catch (e: Exception) {
            LogUtil.getInstance("WikiPopViewHelper").e(e.toString())
        }
    }

    /**
     * Fixed value 3 reported to NimFloatCallback users for this popup.
     */
    override fun nimGetNo(): Int {
        return 3
    }
}
