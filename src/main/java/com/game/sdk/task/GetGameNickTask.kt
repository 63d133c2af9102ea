/*
 * Fetches a game nickname for a game id and a tid. getParams returns an empty body, and both
 * values go into the key-value map from getGetParams instead.
 */
package com.game.sdk.task

import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.nim.bean.GameNickBean
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 获取游戏昵称
 */
class GetGameNickTask(var gameId: String,
                      var tid: String,
                      var callback: IBaseCallBack<GameNickBean>) : BaseNetTask<Void, Void, GameNickBean>(callback, true, true) {

    override fun getParams(): String {
        return ""
    }

    override fun getGetParams(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        // Both values are sent as given; empty strings are not filtered out.
        map["gameId"] = gameId
        map["tid"] = tid

        return map
    }

    override fun getUrl(): String {
        return Constants.GET_GAME_NICKNAME
    }

    override fun parse(data: String?): GameNickBean? {
        if (data != null) {
            // Gson maps the response onto GameNickBean; a null response yields null.
            return GsonUtils.fromJson(data, GameNickBean::class.java)
        }

        return null
    }
}
