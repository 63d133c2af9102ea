/*
 * Queries popup data for a room. Room id, status and game id go in the getGetParams map while
 * getParams returns an empty body, and a non-null response is parsed into WikiPopBean.
 */
package com.game.sdk.task

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.WikiPopBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 百科查询
 */
class WikiPopDataTask(
        var roomId: String,
        var status: Int,
        var callBack: IBaseCallBack<WikiPopBean>
) : BaseNetTask<Void, Void, WikiPopBean>(callBack, true, true) {
    override fun getParams(): String {
        return ""
    }

    override fun getGetParams(): MutableMap<String, String> {

        val map = mutableMapOf<String, String>()
        map["roomId"] = roomId  //房间id
        // The numeric status is sent as decimal text, so 1 becomes "1".
        map["status"] = status.toString()
        // The game id is read from shared SDKAppService state when the map is built, not from a
        // constructor argument.
        map["gameId"] = SDKAppService.gameid.toString() //游戏编号
        return map
    }

    override fun getUrl(): String {
        return Constants.CHECK_IM_BAI_KE_POP
    }

    override fun parse(data: String?): WikiPopBean? {
        if (data != null) {
            return GsonUtils.fromJson(data, WikiPopBean::class.java)
        }

        return null
    }
}
