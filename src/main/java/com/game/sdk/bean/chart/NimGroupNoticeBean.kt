/*
 * Describes one page of group notices: data holds the paging counters and a nullable result list
 * of notice entries.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

class NimGroupNoticeBean(var data: NimNotice) : BaseBean() {

    class NimNotice(
        var firstResult: String,
        var pageNo: Int,
        var pageSize: Int,
        var result: MutableList<NimNoticeBean>? = null,
        var totalCount: Int,
        var totalPages: Int
    ) {
        class NimNoticeBean(
            var id: String? = null,
            var roomId: String? = null,
            var title: String? = null,
            var createTime: Long = 0,
            var content: String? = null
        )

    }
}
