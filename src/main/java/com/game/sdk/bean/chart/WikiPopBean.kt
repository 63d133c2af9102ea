/*
 * Carries optional WikiData on top of BaseBean; null until set.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class WikiPopBean(
    var data: WikiData? = null
) : BaseBean()
