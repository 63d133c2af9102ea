/*
 * Reports the "@all members" switch state for group tid. getParams builds {"tid": tid}, getUrl
 * returns REPORT_AIT_ALL and parse maps the reply into a ReportAitAllBean for the callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.ReportAitAllBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：上报@全体成员开关状态
 */
class ReportAitAllTask(var tid: String, var callback: IBaseCallBack<ReportAitAllBean>) : BaseNetTask<Void, Void, ReportAitAllBean>(callback, false, true) {
    override fun getParams(): String? {
        var param: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tid", tid)
            param = jsonObject.toString()
        } catch (e: JSONException) {
            // Falls through to the return below, where param is still null because the assignment
            // never ran.
            e.printStackTrace()
        }

        return param
    }

    override fun getUrl(): String {
        return Constants.REPORT_AIT_ALL
    }

    override fun parse(param: String?): ReportAitAllBean? {
        if (param != null) {
            return GsonUtils.fromJson(param, ReportAitAllBean::class.java) as ReportAitAllBean
        }
        return null
    }
}
