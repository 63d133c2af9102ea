/*
 * Callback for a click on a quick bar entry, handing over the clicked QuickBarBean.
 */
package com.game.sdk.ui.nim.chat.adapter

import com.game.sdk.bean.QuickBarBean

interface OperatorClick {
    fun quickBarClick(bean: QuickBarBean)
}
