/*
 * Shows a top notice banner with a title and content inside the host ViewGroup mView. For each
 * notice and current account it keeps a shown-or-dismissed flag in shared preferences under
 * "yiyuan_config". isShowNotice decides whether the notice should appear and records first
 * sightings. attachView must run before nimShow so that the view exists, is filled in and has its
 * listeners. Pressing the close button or tapping the banner writes a dismissed flag, removes the
 * view and calls NimFloatViewHelper.removeAndShowLast. Tapping the banner also opens
 * NimNoticeDialog.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil

import org.json.JSONObject

class GroupFloatNoticeViewHelper(private var notice: NimEnterChartBean.DataList.Notice?, var mView: ViewGroup,
                                 val activity: Activity?) : NimFloatCallback {

    /**
     * Stays null until attachView runs initView, so nimShow must come after attachView.
     */
    private var mGiftCodeView: View? = null
    private var mRlClose: RelativeLayout? = null
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mRoot: LinearLayout? = null
    fun attachView() {
        initView()
        initData()
        initListener()
    }

    private fun show() {
        mView.addView(mGiftCodeView)
    }

    private fun initView() {
        mGiftCodeView = LayoutInflater.from(activity).inflate(
            MResource.getLayoutID(activity,
                "a_sdk_nim_top_notice"), mView, false)
        if (mGiftCodeView != null) {
            mTvTitle = mGiftCodeView!!.findViewById(MResource.getIdentifier(activity, "id", "tv_title"))
            mTvContent = mGiftCodeView!!.findViewById(MResource.getIdentifier(activity, "id", "tv_content"))
            mRlClose = mGiftCodeView!!.findViewById(MResource.getIdentifier(activity, "id", "rl_close"))
            mRoot = mGiftCodeView!!.findViewById(MResource.getIdentifier(activity, "id", "clw_root"))
        }
    }

    private fun initData() {

        // Title and content are filled only for a non-null notice. The display event also needs a
        // non-null currentPlatformTid.
        if(notice!=null){
            mTvTitle?.text = notice?.title
            mTvContent?.text = notice?.content

            var accid = NimManager.INSTANCE.currentPlatformTid
            if(accid!=null)
                CollectData.getInstance().multiCollect(1010,2,accid, notice?.title)

        }

    }

    private fun initListener() {
        mRlClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                nimDismiss()
            }
        })

        mRoot?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(notice!=null) {
                    var accid = NimManager.INSTANCE.currentPlatformTid
                    if (accid != null)
                        CollectData.getInstance()
                            .multiCollect(1010, 3, accid, notice?.title)
                }
                // Without an activity, no dialog opens and the banner is not dismissed. The click
                // event may still be recorded.
                if (activity != null) {
                    NimNoticeDialog(activity).show()
                    nimDismiss()
                }
            }
        })

    }

    private fun detachView() {
        mView.removeView(mGiftCodeView)

    }

    /**
     * The key joins id, createTime and account. For example, id 7, createTime 1000 and account "a"
     * give "7_1000_a". The first call stores {"notice":{"7_1000_a":true}} and returns true. Later
     * calls return the stored value, which is false after a dismissal. Calling this method can
     * write to preferences.
     */
    fun isShowNotice(): Boolean {
        if(notice!=null) {
            val id = notice!!.id
            val currentAccount = NimManager.INSTANCE.currentAccount
            val createTime = notice!!.createTime

            val key = "${id}_${createTime}_$currentAccount"

            val noticeRecord =
                SpUtil.getString(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD)
            var json: JSONObject?
            if (!TextUtils.isEmpty(noticeRecord)) {
                json = JSONObject(noticeRecord)
            } else {
                json = JSONObject()
            }

            // An empty JSONObject prints as "{}", which has length 2. This branch therefore covers
            // both a missing record and an empty stored object.
            if (TextUtils.isEmpty(json.toString()) || json.toString().length <= 2) {
                val map = HashMap<String, Boolean>()
                map.put(key, true)
                // org.json wraps the Map as a nested JSON object under "notice".
                json!!.put("notice", map)
                SpUtil.save(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD, json.toString())
                return true
            }else{
                // Gson turns the stored "notice" object back into a mutable map, so a new key can
                // be added and saved again.
                val noticeMap = GsonUtils.fromJson(json.get("notice").toString(), HashMap::class.java) as HashMap<String, Boolean>
                if (noticeMap!=null) {
                    if (noticeMap.containsKey(key)) {
                        return noticeMap!!.get(key) as Boolean
                    } else {
                        noticeMap.put(key, true)
                        json!!.put("notice", noticeMap)
                        SpUtil.save(
                            activity,
                            "yiyuan_config",
                            KEY_NEW_NOTICE_RECORD,
                            json.toString()
                        )
                        return true
                    }
                }
            }
        }
        // Reached when notice is null.
        return false
    }

    private fun setNoticeDismiss() {
        saveNoticeStatus()
        detachView()
    }

    /**
     * Writes only when a record already exists, which isShowNotice creates. If isShowNotice never
     * ran, the dismissal is not persisted.
     */
    private fun saveNoticeStatus() {
        if(notice!=null){
            val noticeRecord =
                SpUtil.getString(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD)

            if (!TextUtils.isEmpty(noticeRecord)) {
                val id = notice!!.id
                val currentAccount = NimManager.INSTANCE.currentAccount
                val createTime = notice!!.createTime
                val key = "${id}_${createTime}_$currentAccount"
                var json = JSONObject(noticeRecord)
                val noticeMap = GsonUtils.fromJson(json.get("notice").toString(), HashMap::class.java) as HashMap<String, Boolean>
                // false marks this notice as dismissed for the account, so isShowNotice returns
                // false for it from then on.
                noticeMap.put(key, false)
                json.put("notice", noticeMap)
                SpUtil.save(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD, json.toString())

            }


        }

    }

    override fun nimShow() {
        show()
    }

    override fun nimDismiss() {
        setNoticeDismiss()
        NimFloatViewHelper.getInstance().removeAndShowLast()

    }

    /**
     * Fixed value 4; GiftCodeViewHelper returns 2 from the same method.
     */
    override fun nimGetNo(): Int {
        return 4
    }

    companion object{
        const val KEY_NEW_NOTICE_RECORD = "key_new_notice_record"
    }


}
