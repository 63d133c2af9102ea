/*
 * Shows a gift-code panel inside the host ViewGroup mView and lets the user copy the code or close
 * the panel. The layout is inflated once at construction but not attached. initGcView must run
 * before the panel is used: it finds the child views, fills in the code and usage text, and sets
 * the click listeners. nimShow adds the panel to mView and marks the gift as shown. Closing
 * removes the panel and calls NimFloatViewHelper.removeAndShowLast. Display, copy and close each
 * record a CollectData event carrying the gift id.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils

class GiftCodeViewHelper(private var data: NimEnterChartBean.DataList, var mView: ViewGroup,
                         val activity: Activity?) : NimFloatCallback {

    /**
     * Inflated with attachToRoot false, so mView only supplies layout params here; the panel
     * appears only when showView adds it.
     */
    private val mGiftCodeView: View
    private var mRlClose: RelativeLayout? = null
    private var mTvGiftCode: TextView? = null
    private var mTvBtnCopy: TextView? = null
    private var mTvUsage: TextView? = null

    init {
        val context = activity

        mGiftCodeView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context,
                "a_sdk_nim_dialog_enter_group_gif"), mView, false)
    }

    /**
     * The order matters: initData and initListener use the views that initView finds, and with
     * null-safe calls an earlier step would silently do nothing.
     */
    fun initGcView() {
        initView()
        initData()
        initListener()
    }

    fun showView(){
        mView.addView(mGiftCodeView)
        // Sets alreadyShow on the shared data object each time the panel is added to mView.
        data.alreadyShow = true
    }

    private fun initData() {
        // The display event is recorded while the panel is being prepared, not when showView
        // attaches it.
        CollectData.getInstance().collect(1010,4,data.giftId)
        mTvGiftCode?.setText(data.giftCode)
        val method = data.method

        // The usage text is replaced only when method is non-null; otherwise the layout's own text
        // stays.
        if (method != null) {
            mTvUsage?.setText(method)
        }


    }

    private fun initListener() {
        mRlClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ToastUtils.showToast(activity,"后续可前往我的礼包查看")
                CollectData.getInstance().collect(1010,6,data.giftId)
                nimDismiss()
            }
        })

        mTvBtnCopy?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var clipboard:ClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var cd:ClipData = ClipData.newPlainText("Label", data.giftCode)
                clipboard.setPrimaryClip(cd)
                ToastUtils.showToast(activity,"复制成功")
                CollectData.getInstance().collect(1010,5,data.giftId)
            }
        })
    }

    private fun initView() {
        mRlClose = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_dialog_enter_close"))
        mTvGiftCode = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_tv_gift_code"))
        mTvBtnCopy = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_tv_btn_copy"))
        mTvUsage = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_tv_usage_content"))
    }

    private fun detachView() {
        mView.removeView(mGiftCodeView)

    }

    override fun nimShow() {
        showView()
    }

    /**
     * Removes the panel first, then hands control to NimFloatViewHelper.
     */
    override fun nimDismiss() {
        detachView()
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }

    /**
     * Fixed value 2; GroupFloatNoticeViewHelper returns 4 from the same method.
     */
    override fun nimGetNo(): Int {
        return 2
    }


}
