/*
 * Loads the details of the chat group tied to the current game. Only the game id is sent, as a
 * query parameter, and the reply is parsed into NimGroupDetailBean for callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimGroupDetailTask
 */
class NimGroupDetailTask(callback: IBaseCallBack<NimGroupDetailBean>) : BaseNetTask<Void, Void, NimGroupDetailBean>(callback,true,true)  {

    override fun getGetParams(): Map<String, String> {
        return mapOf("gameId" to SDKAppService.gameid)
    }

    /**
     * No body is built here, because the game id in getGetParams is the whole request.
     */
    override fun getParams(): String? {
        return null
    }

    override fun getUrl(): String {
        return Constants.GROUP_DETAIL
    }

    override fun parse(data: String?): NimGroupDetailBean? {
        return if (data != null) GsonUtils.fromJson(data,NimGroupDetailBean::class.java) as NimGroupDetailBean else null
    }
}
