/*
 * Asks the server to let the user enter a chat group and reports the outcome to callback.
 * getParams posts a JSON body whose key depends on enterType, parse turns the reply into
 * NimEnterChartBean, and onPostExecute routes it to onSuccess or onFail.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.Tip

import org.json.JSONException
import org.json.JSONObject

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimEnterGroupTask 进入 群
 */
class NimEnterGroupTask(var callback: IBaseCallBack<NimEnterChartBean>,var enterType: Int,var tid: String = "") : BaseNetTask<Void, Void, NimEnterChartBean>(callback,false,true)  {


    override fun getParams(): String? {
        val json = JSONObject()
        try {
            // enterType 0 names a specific group by tid. Any other value sends the game id
            // instead, so enterType 1 gives a body with gameId and enterType 1. With enterType 0
            // and the default tid, an empty tid is sent.
            if (enterType == 0) {
                json.put("tid", tid)
            }else{
                json.put("gameId", SDKAppService.gameid)
            }
            json.put("enterType", enterType)
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }

        return json.toString()
    }

    override fun getUrl(): String {
        return Constants.ENTER_GROUP
    }

    override fun parse(data: String?): NimEnterChartBean? {
        return if(data != null) GsonUtils.fromJson(data,NimEnterChartBean::class.java) as NimEnterChartBean else null
    }

    override fun onPostExecute(result: NimEnterChartBean?) {
        when {
            result == null -> callback.onFail(Tip.NET_WORSE)
            result.code != 0 -> {
                // The whole result is serialized back to JSON as the failure text, so the caller
                // receives the server's full reply rather than a fixed tip.
                callback.onFail(GsonUtils.toJson(result))
            }
            else -> {
                callback.onSuccess(result)
            }
        }
    }
}
