/*
 * Wraps a response whose data is a list of QuickBarBean entries.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.QuickBarBean

import java.util.ArrayList

data class NimQuickBean(var data: ArrayList<QuickBarBean>) : BaseBean()
