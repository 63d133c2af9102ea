/*
 * Sends one URL for identification as a one-field JSON body and parses a non-null response into
 * UriIdentifyBean. Unlike the tasks that pass extra flags, it hands only the callback to
 * BaseNetTask.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.UriIdentifyBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONObject

/**
 * 客服自动回复功能，获取url识别信息 <br></br>
 */
class UriIdentifyTask(var identifyUrl: String, var callBack: IBaseCallBack<UriIdentifyBean>) : BaseNetTask<Void, Void, UriIdentifyBean>(callBack) {

    override fun getParams(): String {
        return JSONObject().apply {
            put("url", identifyUrl)
        }.toString()
    }

    override fun getUrl(): String {
        return Constants.GET_URL_IDENTIFY
    }

    override fun parse(data: String?): UriIdentifyBean? {
        if (data != null) {
            return GsonUtils.fromJson(data, UriIdentifyBean::class.java)
        }

        return null
    }
}
