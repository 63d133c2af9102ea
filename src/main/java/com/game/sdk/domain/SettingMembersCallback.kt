/*
 * Hands back member count, own chat name and MemberInfo list together.
 */
package com.game.sdk.domain

import com.game.sdk.ui.nim.chat.model.member.MemberInfo

/**
 * info : 成员列表
 */
interface SettingMembersCallback {
    fun callback(count: Int, selfNimName: String, data: MutableList<MemberInfo>)
}
