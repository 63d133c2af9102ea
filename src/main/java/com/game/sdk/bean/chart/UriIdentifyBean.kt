/*
 * Wraps a required UriIdentify, which has no default, in BaseBean.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class UriIdentifyBean (
    var data: UriIdentify
) : BaseBean()
