/*
 * Reports a browsing time for the current game to the community endpoint and throws the reply
 * away. The game id and the time go out as string parameters from getGetParams, the body is empty,
 * and the parsed BaseBean is not used.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.BaseBean
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> CommunityBrowsTimeTask 浏览时间
 */
class CommunityBrowsTimeTask(var time: Long) : BaseNetTask<Void, Void, BaseBean>(null, true, true) {

    override fun getGetParams(): Map<String, String> {
        // The time is sent with toString, so it arrives in whatever unit the caller passes.
        return mapOf("gameId" to SDKAppService.gameid,
                "time" to time.toString())
    }

    override fun getParams(): String {
        return ""
    }

    override fun getUrl(): String {
        return Constants.COMMUNITY_VIEW_TIME
    }

    override fun parse(data: String?): BaseBean? {
        return if (data != null) GsonUtils.fromJson(data, BaseBean::class.java) as BaseBean else null
    }

    /**
     * No callback is given to BaseNetTask and this override does nothing, so a failed report goes
     * unnoticed.
     */
    override fun onPostExecute(result: BaseBean?) {}

}
