/*
 * Sends a mute or unmute request for one account in one group. getParams packs tid, accid and the
 * mute flag into a JSON body, getUrl supplies the SET_MUTE_STATUS endpoint, and parse turns the
 * response text into a BaseBean for the callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：禁言接口
 */
class NimSetMuteStatusTask(var tid: String, var accid: String, var mute: Int, callback: IBaseCallBack<BaseBean>) : BaseNetTask<Void, Void, BaseBean>(callback, false, true) {

    override fun getParams(): String? {
        var jsonString: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tid", tid)
            jsonObject.put("accid", accid)
            jsonObject.put("mute", mute)
            jsonString = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            // Only reached when a put fails, and jsonString is still null at that point, so no
            // body is produced.
            return jsonString
        }

        return jsonString
    }

    override fun getUrl(): String {
        return Constants.SET_MUTE_STATUS
    }

    override fun parse(param: String?): BaseBean? {
        if (param != null) {
            return GsonUtils.fromJson(param, BaseBean::class.java) as BaseBean
        }
        return null
    }
}
