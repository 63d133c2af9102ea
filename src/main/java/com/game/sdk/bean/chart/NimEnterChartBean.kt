/*
 * Data model extending BaseBean that pairs one ErrorBean (title, content, url) with a list of
 * DataList entries, each carrying account, token, room and gift fields plus an optional Notice.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class NimEnterChartBean(
    var data: ErrorBean,
    var dataList: ArrayList<DataList>,
) : BaseBean() {
    data class ErrorBean(
        var title: String,
        var content: String,
        var url: String,
    )
    /**
     * Only roomId, alreadyShow and firstEnterGameRoom have defaults (empty, false, false), so
     * every other field must be given when constructing.
     */
    data class DataList(
        var accid: String,
        var giftCode: String,
        var notice: Notice?,
        var roomName: String,
        var realRoomName: String,
        var method: String,
        var tid: String,
        var roomId: String = "",
        var token: String,
        var giftId: String,
        // 是否已经显示过，默认false
        var alreadyShow: Boolean = false,
        // 等级
        var userLevel: Int,
        // 上次弹窗的次数
        var times: Int,
        // 第一次进入房间
        var firstEnterGameRoom: Boolean = false,
    ) {
        /**
         * Here roomId is nullable, unlike the non-null roomId of the enclosing DataList.
         */
        data class Notice(
            var content: String,
            var title: String,
            var id: String,
            var createTime: String,
            var roomId: String?,
            var isShow: Boolean,
        )
    }
}
