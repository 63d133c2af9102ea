/*
 * Groups wiki items under one id and title, with empty defaults.
 */
package com.game.sdk.bean.chart

data class WikiData(
    var dataList: ArrayList<WikiItemBean> = ArrayList(),
    var id: Int = 0,
    var title: String = ""
)
