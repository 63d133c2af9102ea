/*
 * Asks how many users answered each of a set of question messages and reports the parsed
 * NimAnswerCountBean to callback. The message ids are posted as a JSON list under messageIds. Any
 * outcome other than code 0 reaches onFail with the same network tip.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimAnswerCountBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.Tip

import org.json.JSONException

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimQueryAnswerTask 根据问题ID 查询问题有多少人抢答
 */
class NimQueryAnswerTask(var uuids : ArrayList<String>,var callback: IBaseCallBack<NimAnswerCountBean>) : BaseNetTask<Void, Void, NimAnswerCountBean>(callback,false,true)  {

    override fun getParams(): String? {
        // Gson writes the list as an array, so uuids ["a","b"] becomes {"messageIds":["a","b"]}.
        // An empty list sends an empty array.
        val map = hashMapOf<String, Any>()
        try {
            map["messageIds"] = uuids
        }catch (e : JSONException){
            e.printStackTrace()
            return null
        }
        return GsonUtils.toJson(map)
    }

    override fun getUrl(): String {
        return Constants.NIM_QUESTION_ANSWER_COUNT
    }

    override fun parse(data: String?): NimAnswerCountBean? {
        return if (data != null) GsonUtils.fromJson(data,NimAnswerCountBean::class.java) as NimAnswerCountBean else null
    }

    override fun onPostExecute(result: NimAnswerCountBean?) {
        when {
            // A missing reply and a server error both give Tip.NET_WORSE, so the caller cannot
            // tell them apart and never sees the server's reply.
            result == null -> callback.onFail(Tip.NET_WORSE)
            // A non-zero code is reported through onFail.
            result.code == 0 -> callback.onSuccess(result)
            else -> callback.onFail(Tip.NET_WORSE)
        }
    }
}
