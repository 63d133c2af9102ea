/*
 * Wraps an AitTimesBean payload in BaseBean, defaulting to a fresh instance.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class ReportAitAllBean(
    var data: AitTimesBean = AitTimesBean()
) :BaseBean()
