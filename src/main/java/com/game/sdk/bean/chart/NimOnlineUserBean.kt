/*
 * Describes an online chat user and picks the label shown for them.
 */
package com.game.sdk.bean.chart

import com.game.sdk.util.StringUtil

data class NimOnlineUserBean(
    var headImg: String = "",//头像
    var nickname: String = "",//游戏昵称
    var status: Int = 0,
    var accid: String = "",//聊天账号id
    var serverId: String = "",//区服id
    var serverName: String = "",//区服名称
    var type: Int = 0
) {
    /**
     * For type 0 it returns serverName, or 未识别 when that is empty; any other type returns
     * nickname.
     */
    public fun showServerName(): String {
        if (type == 0) {
            return if (StringUtil.isNotEmpty(serverName)) {
                serverName
            } else {
                "未识别"
            }
        }
        return nickname
    }
}
