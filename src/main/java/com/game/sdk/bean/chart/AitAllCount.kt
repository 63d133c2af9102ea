package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

/**
 * 描述: 全体成员@次数
 */

data class AitAllCount(var data: Int = 0) : BaseBean()
