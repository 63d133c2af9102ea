/*
 * One wiki entry holding its content, id and url, defaulting empty.
 */
package com.game.sdk.bean.chart

data class WikiItemBean(
    var content: String = "",
    var id: Int = 0,
    var url: String = ""
)
