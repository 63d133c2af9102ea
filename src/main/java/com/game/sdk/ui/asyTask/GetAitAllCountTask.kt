/*
 * Fetches how many @-mentions remain for one chat room, named by tid. The room id is the only
 * query parameter and the body is empty.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.AitAllCount
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> GetAitAllCountTask 聊天室获取@剩余次数
 */
class GetAitAllCountTask(var tid: String, var callback: IBaseCallBack<AitAllCount>) : BaseNetTask<Void, Void, AitAllCount>(callback, true, true) {

    override fun getGetParams(): Map<String, String> {
        return linkedMapOf("tid" to tid)
    }

    override fun getParams(): String {
        return ""
    }

    override fun getUrl(): String {
        return Constants.GET_AIT_ALL_COUNT
    }

    /**
     * Null data gives a null result. There is no onPostExecute override here, so what callback
     * receives is left to BaseNetTask.
     */
    override fun parse(data: String?): AitAllCount? {
        return if (data != null) GsonUtils.fromJson(data, AitAllCount::class.java) as AitAllCount else null
    }
}
