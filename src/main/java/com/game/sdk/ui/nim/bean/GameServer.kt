package com.game.sdk.ui.nim.bean

/**
 * 游戏服务bean
 */

data class GameServer(
    var serverId: String = "",
    var serverName: String = ""
)
