/*
 * Sends the same three fields as the click report (popup id, content id, room id) in a JSON body,
 * but to a different endpoint. parse always returns null, so no BaseBean is built from the reply.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import org.json.JSONObject

/**
 * 百科礼物动画成功展示统计
 */
class WikiShowTask(
        var popupId: Int,
        var contentId: Int,
        var roomId: String,
        var callBack: IBaseCallBack<BaseBean>
) : BaseNetTask<Void, Void, BaseBean>(callBack) {
    override fun getParams(): String {
        return JSONObject().apply {
            put("popupId", popupId)  //话题弹窗id
            put("contentId", contentId)  //话题内容id
            put("roomId", roomId) //房间id
        }.toString()
    }

    override fun getUrl(): String {
        return Constants.REPORT_WIKI_POP
    }

    override fun parse(data: String?): BaseBean? {
        return null
    }
}
