/*
 * Holds an online total and a user list, defaulting to 0 and empty.
 */
package com.game.sdk.bean.chart

data class NimOnlineUserListBean(
    var onlineTotal: Int = 0,
    var dataList: MutableList<NimOnlineUserBean> = mutableListOf()
)
