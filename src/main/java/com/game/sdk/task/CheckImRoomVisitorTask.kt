/*
 * Requests the visitor check for entering a room. The body is a JSON object holding only the
 * current game id, and a non-null response is parsed into CheckInRoomBean, the type the callback
 * is declared for.
 */
package com.game.sdk.task

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.CheckInRoomBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONObject

/**
 * 游客进房
 */
class CheckImRoomVisitorTask(var callback: IBaseCallBack<CheckInRoomBean>) : BaseNetTask<Void, Void, CheckInRoomBean>(callback, false, true) {

    override fun getParams(): String {
        return JSONObject().apply {
            put("gameId", SDKAppService.gameid)
        }.toString()
    }

    override fun getUrl(): String {
        return Constants.CHECK_IM_ROOM_VISITOR
    }

    override fun parse(data: String?): CheckInRoomBean? {
        // A null response yields null rather than an empty bean.
        if (data != null) {
            return GsonUtils.fromJson(data, CheckInRoomBean::class.java)
        }

        return null
    }
}
