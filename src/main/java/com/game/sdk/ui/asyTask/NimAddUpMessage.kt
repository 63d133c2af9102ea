/*
 * Reports group message statistics by posting the group id tid as a one-field JSON body. No
 * callback is given to BaseNetTask. The only reaction to the reply is a log line when the server
 * returns a non-zero code.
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
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimAddUpMessage 消息统计
 */
class NimAddUpMessage : BaseNetTask<Void, Void, BaseBean> {

    var tid: String

    constructor(tid: String) : super(null, false, true) {
        this.tid = tid
    }

    override fun getParams(): String? {
        val json = JSONObject()
        try {
            json.put("tid", tid)
        } catch (e: JSONException) {
            e.printStackTrace()
            // When tid cannot be put into the JSON object, null is returned instead of a body.
            return null
        }

        return json.toString()
    }

    override fun getUrl(): String {
        return Constants.NIM_MESSAGE_COUNT
    }

    override fun parse(data: String?): BaseBean? {
        return if (data != null) GsonUtils.fromJson(data, BaseBean::class.java) as BaseBean else null
    }

    override fun onPostExecute(result: BaseBean?) {
        // A null result, such as from null data, is dropped silently. Code 0 also produces no
        // output.
        if (result == null) return
        if (result.code != 0) {
            val logUtil = LogUtil.getInstance("-----群聊统计-----")
            logUtil.business(result.message)
        }
    }
}
