/*
 * Describes a group detail response: the outer class wraps the group in data, and the group
 * carries its announcement as a nested object.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

//群组详情
class NimGroupDetailBean(
    var data: NimGroupBean,
) : BaseBean() {


    class NimGroupBean(
        var isShowNotice: Boolean,
        var createTime: String,
        var currentMember: Int,
        var icon: String,
        var id: String,
        var name: String,
        var roomDescription: String,
        var owner: String,
        var roomNoticeVo: NimNoticeBean,
        var roomRule: String,
        var teamMemberLimit: Int,
        var tid: String,
        var isEnter: Int
    ) {


        //群组公告
        class NimNoticeBean {
            var content: String? = null
            /**
             * The notice time is a Long defaulting to 0, unlike the group's String createTime.
             */
            var createTime: Long = 0
            var id: String? = null
            var roomId: String? = null
            var title: String? = null
        }
    }


}
