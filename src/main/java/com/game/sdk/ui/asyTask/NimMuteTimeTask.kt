/*
 * Queries the mute time for chat group tid. tid is sent as the only query parameter, and the reply
 * is parsed into MuteTimeBean.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.MuteTimeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimMuteTimeTask 查询禁言时间
 */
class NimMuteTimeTask(var tid: String, callback: IBaseCallBack<MuteTimeBean>) : BaseNetTask<Void, Void, MuteTimeBean>(callback, true, true) {

    override fun getGetParams(): Map<String, String> {
        return mapOf("tid" to tid)
    }

    override fun getParams(): String? {
        return null
    }

    override fun getUrl(): String {
        return Constants.GET_NIM_MUTE_TIME
    }

    /**
     * Null data gives null. With no onPostExecute override here, delivery to callback is left to
     * BaseNetTask.
     */
    override fun parse(data: String?): MuteTimeBean? {
        return if(data != null) GsonUtils.fromJson(data,MuteTimeBean::class.java) as MuteTimeBean else null
    }

}
