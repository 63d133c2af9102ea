package com.game.sdk.bean.chart

/**
 * 描述: 普通成员@次数
 */

data class AitTimesBean(var times: Int = 0, var status: Int = 0)
