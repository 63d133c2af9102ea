package com.game.sdk.ui.nim.bean

import com.game.sdk.bean.BaseBean

/**
 * 游戏账号
 */
data class GameNickBean(
    var accountType: Int =0,
    var dataList: ArrayList<GameAccountsBean> ?= null
):BaseBean()
