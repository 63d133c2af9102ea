/*
 * Shows one entry of a wiki popup list and handles taps on it. On a tap, if the current entered
 * group has a room id on its first list entry, WikiClickTask reports the click and a
 * baike_tc_click_count event is logged with the group's id and name, or empty strings. The wiki
 * home page then opens, a 1017/2 event is collected and the popup's listener is notified, in that
 * order.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CollectData
import com.game.sdk.task.WikiClickTask
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.Util

import org.json.JSONObject

class WikiViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The text view is resolved once per holder by resource name, since layout ids are looked up
     * at runtime through MResource.
     */
    private val tvContent: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_content"))

    /**
     * Each call replaces the click listener, so a recycled holder acts only on the entry from its
     * latest bind. popId is passed unchanged to WikiClickTask.
     */
    fun initData(content: WikiItemBean, popId: Int, listener: WikiPopItemClickListener) {
        tvContent.text = content.content
        view.setOnClickListener {
            // When there is no entered group, no list, or no room id on the first entry, the
            // server report and the first analytics event are skipped, but the page still opens
            // below.
            NimManager.INSTANCE.getCurrentEnterGroupBean()?.dataList?.get(0)?.roomId?.let { roomId ->
                WikiClickTask(popId, content.id, roomId, object : IBaseCallBack<BaseBean?> {
                    override fun onSuccess(params: BaseBean?) {}
                    override fun onFail(msg: String?) {}
                }).execute()
                val groupDetail = NimManager.INSTANCE.getCurrentGroupDetailBean()
                // Group detail is looked up separately from the entered group, so a room id can be
                // found while detail is still null; in that case empty id and name are sent.
                if (groupDetail?.data != null) {
                    try {
                        val `object` = JSONObject()
                        `object`.put("im_ID", groupDetail.data!!.id) //群ID
                        `object`.put("im_name", groupDetail.data!!.name) //群名
                        `object`.put("game_ID", SDKAppService.gameid) //游戏ID
                        `object`.put("game_name", Util.getAppName(ContextManager.getGlobalContext())) //游戏名
                        CollectData.getInstance().GrowIoCollect("baike_tc_click_count", `object`)
                    } catch (e: java.lang.Exception) {
                        LogUtil.getInstance("JSON").e(e.toString())
                    }
                } else {
                    try {
                        val `object` = JSONObject()
                        `object`.put("im_ID", "") //群ID
                        `object`.put("im_name", "") //群名
                        `object`.put("game_ID", SDKAppService.gameid) //游戏ID
                        `object`.put("game_name", Util.getAppName(ContextManager.getGlobalContext())) //游戏名
                        CollectData.getInstance().GrowIoCollect("baike_tc_click_count", `object`)
                    } catch (e: java.lang.Exception) {
                        LogUtil.getInstance("JSON").e(e.toString())
                    }
                }
            }
            //跳游戏wiki
            GameWikipediaWebActivity.jump(GameSDKApi.getAcontext(),
                    content.url,
                    Settings.create().orientation("s"),
                    false, GameWikipediaWebActivity.openHomePage,
                    JSONObject().put("contentcard_id", content.id.toString()).put("contentcard_name", content.content).toString())
            // Runs whether or not a room id was found above. The group fields fall back to empty
            // strings when detail is missing.
            val model = NimManager.INSTANCE.getCurrentGroupDetailBean()
            if (model?.data != null) {
                CollectData.getInstance().multiCollect(1017, 2,
                        model.data!!.id, model.data!!.name, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()))
            } else {
                CollectData.getInstance().multiCollect(1017, 2,
                        "", "", SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()))
            }
            // The popup listener is called last, after the page has been launched and the events
            // logged.
            listener.clickListener()
        }
    }

}
