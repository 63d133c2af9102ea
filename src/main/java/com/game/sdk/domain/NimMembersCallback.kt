/*
 * Delivers an online member count with its user list, or a failure message.
 */
package com.game.sdk.domain

import com.game.sdk.bean.chart.NimOnlineUserBean

/**
 * info : 多人聊天中成员
 */
interface NimMembersCallback {
    fun updateData(onlineTotal: Int, dataList: MutableList<NimOnlineUserBean>)
    fun fail(msg: String)
}
