/*
 * Reports that a popup activity was viewed by sending {"id": popId} to DIALOG_BROWSE, with no
 * callback. The result is only inspected in onPostExecute, which logs the business message
 * whenever the server returns a non-zero code.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.BaseBean
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.LogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：弹窗活动统计-浏览
 */
class PopBrowsTask(private var popId:Int):BaseNetTask<Void, Void, BaseBean>(null, false, true) {

    override fun getParams(): String? {
        var jsonString: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("id", popId)
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return jsonString
        }

        return jsonString
    }

    override fun getUrl(): String {
        return Constants.DIALOG_BROWSE
    }

    override fun parse(param: String?): BaseBean? {
        if (param != null) {
            return GsonUtils.fromJson(param, BaseBean::class.java) as BaseBean//json数据解析
        }
        return null
    }

    /**
     * Overrides without calling super. A null bean, from an empty response or a failed parse, is
     * dropped silently, and a successful code is ignored.
     */
    override fun onPostExecute(bean: BaseBean?) {
        if (bean == null) {
            return
        }

        if (bean.code != 0) {
            LogUtil.getInstance("-----弹窗浏览Task-----").business(bean.message)
        }
    }
}
