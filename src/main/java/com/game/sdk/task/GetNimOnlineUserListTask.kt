/*
 * Loads the online users of one room. The room id and page type travel in the getGetParams map,
 * getParams supplies no body at all, and a non-null response is parsed into NimOnlineUserDataBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.NimOnlineUserDataBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 获取房间内的用户信息 <br></br>
 */
class GetNimOnlineUserListTask(var tid: String = "",
                               var pageType: Int,
                               var callback: IBaseCallBack<NimOnlineUserDataBean>) : BaseNetTask<Void, Void, NimOnlineUserDataBean>(callback, true, true) {

    override fun getParams(): String? {
        return null
    }

    override fun getGetParams(): MutableMap<String, String> {
        //tid 房间Id
        val map = mutableMapOf<String, String>()
        // tid defaults to an empty string, which is sent unchanged if the caller omits it.
        map["tid"] = tid
        // The Int is sent as decimal text, so 2 becomes "2".
        map["type"] = pageType.toString()

        return map
    }

    override fun getUrl(): String {
        return Constants.GET_IM_ROOM_ONLINE_USERS
    }

    override fun parse(data: String?): NimOnlineUserDataBean? {
        if (data != null) {
            return GsonUtils.fromJson(data, NimOnlineUserDataBean::class.java)
        }

        return null
    }
}
