/*
 * Shows a group's notices as a paged list inside a dialog. The dialog fills the screen when its
 * host is PortraitChatRoomActivity or NimGroupSettingActivity, and otherwise sits as a square
 * panel at the bottom. onCreate runs initView, initData and initListener in that order, because
 * the adapter needs the found views and the listener step needs the adapter. Pull-to-refresh
 * requests page 1, and the adapter's load-more callback requests mPage + 1. Both results return
 * through onSuccess or onFail, which update the shared data list and stop the loading indicators.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CollectData
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.mainUI.NimGroupSettingActivity
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.chat.adapter.NimNoticeAdapter
import com.game.sdk.ui.nim.chat.adapter.callback.LoadCallback
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils

class NimNoticeDialog(var context: Activity)
    : Dialog(context, MResource.getIdentifier(context,"style","FloatWebDialogTheme")),
        IBaseCallBack<NimGroupNoticeBean> {

    private var mSwipe: SwipeRefreshLayout? = null
    private var mRv: RecyclerView? = null
    /**
     * Assigned in initData only when the rv view is found, so later uses throw if it never was.
     */
    private lateinit var mAdapter: NimNoticeAdapter

    private val mView: View = LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context,"a_sdk_nim_dialog_group_notice_list"),
                    null, false)

    private var mTvTiTle: TextView? = null

    private var mRlBack: RelativeLayout? = null

    /**
     * Backing list the adapter reads. It is cleared or extended only in onSuccess, followed by
     * matching notify calls.
     */
    private var data: MutableList<Any> = ArrayList()

    private var mNimPlatformTid : String? = null

    /**
     * Last page number the server reported, so load-more asks for the page after it.
     */
    private var mPage = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)

        // The cast expects the inflated root to receive FrameLayout params once setContentView
        // attaches it.
        val params = mView.layoutParams as FrameLayout.LayoutParams
        window?.attributes?.apply {
            // The qualified context is the host Activity field, not the Dialog's own getContext().
            if(this@NimNoticeDialog.context is PortraitChatRoomActivity
                    || this@NimNoticeDialog.context is NimGroupSettingActivity ) {
                setFullScreenDialogLayout(this)
            } else {
                setFloatDialogLayout(this,params)
            }
        }

        initView()
        initData()
        initListener()

    }

    private fun setFloatDialogLayout(layoutParams: WindowManager.LayoutParams,
                                     framParams: FrameLayout.LayoutParams) {
        // Square panel sized by the shorter screen side
        if(DimensionUtil.getWidth(getContext()) < DimensionUtil.getHeight(getContext())){
            // Portrait case: on a 1080x2340 screen the panel is 1080x1080, anchored to the bottom.
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = DimensionUtil.getWidth(getContext())
            layoutParams.height = DimensionUtil.getWidth(getContext())
        } else {
            // Landscape case: on 2340x1080 the panel is 1080x1080 at the bottom-left.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.LEFT
            layoutParams.width = DimensionUtil.getHeight(getContext())
            layoutParams.height = DimensionUtil.getHeight(getContext())
        }
        // Shifts the content past the floating side tab's width.
        framParams.marginStart = FloatManager.getH5SideTapWidth(context)
        window?.attributes = layoutParams
        mView.layoutParams = framParams
    }

    private fun setFullScreenDialogLayout(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = DimensionUtil.getWidth(getContext())
        layoutParams.height = DimensionUtil.getHeight(getContext())
        window?.attributes = layoutParams
    }

    private fun initListener() {
        mRlBack?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        mSwipe?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh always restarts from page 1, and is skipped when there is no current
                // tid.
                if(mNimPlatformTid != null) {
                    NimManager.INSTANCE.getGroupNotice(1, this@NimNoticeDialog)
                }
            }
        })
        mAdapter.setLoadCallback(loadCallback())
        // Initial page-1 request, made only after the load callback is attached.
        NimManager.INSTANCE.getGroupNotice(1, this)
    }

    private fun initView() {
        mTvTiTle = findViewById(MResource.getIdentifier(context,"id","tv_title"))
        mRlBack = findViewById(MResource.getIdentifier(context,"id","rl_back"))
        mSwipe = findViewById(MResource.getIdentifier(context,"id","swipe_content"))
        mRv = findViewById(MResource.getIdentifier(context,"id","rv"))
    }

    fun initData() {
        mTvTiTle?.text = "群公告"
        mNimPlatformTid = NimManager.INSTANCE.getCurrentPlatformTid()

        mRv?.let {
            mAdapter = NimNoticeAdapter(data, context)
            it.layoutManager = LinearLayoutManager(context)
            mRv?.adapter = mAdapter
            mSwipe?.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context,
                    MResource.getColorID(context,"yxf_sdk_white")))
            mSwipe?.setColorSchemeResources(MResource.getColorID(context,"youxiaofu_sdk_appColor"))
        }

        // Collection is reported only when a current tid exists.
        mNimPlatformTid?.let {
            CollectData.getInstance().collect(1010, 18, it)
        }
    }

    private fun loadCallback(): LoadCallback {
        return object : LoadCallback {
            override fun onLoadMore() {
                if(mNimPlatformTid != null) {
                    NimManager.INSTANCE.getGroupNotice(mPage + 1, this@NimNoticeDialog)
                }
            }
        }
    }

    private fun showErrorMsg(msg: String?) {
        // Null or empty messages produce no toast.
        if(!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg)
        }
    }

    /**
     * Ends both the adapter's load-more state and the refresh spinner.
     */
    private fun finishSwipeWork() {
        mAdapter.onFinishLoad()
        mSwipe?.isRefreshing = false
    }

    override fun onSuccess(params: NimGroupNoticeBean?) {
        if(params != null) {
            val oldDataSize = data.size
            // A page-1 response replaces the list. Clearing first makes the insert below start at
            // index 0.
            if(oldDataSize > 0 && params.data.pageNo == 1) {
                data.clear()
                mAdapter.notifyDataSetChanged()
            }
            val start = data.size
            // A null result becomes an empty list, so the insert covers zero items and the finish
            // steps still run.
            if(params.data.result == null) params.data.result = mutableListOf()

            val size = params.data.result!!.size

            data.addAll(params.data.result!!)
            mAdapter.notifyItemRangeInserted(start, size)
            // Passes true once the last page arrives, for example pageNo 3 with totalPages 3.
            mAdapter.onFinishLoad(params.data.pageNo >= params.data.totalPages)
            mSwipe?.isRefreshing = false
            mPage = params.data.pageNo
        } else {
            // A null response is reported with a fixed message and ends loading like a failure.
            showErrorMsg("群信息为空")
            finishSwipeWork()
        }
    }

    override fun onFail(msg: String?) {
        showErrorMsg(msg)
        finishSwipeWork()
    }
}
