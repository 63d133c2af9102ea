/*
 * Holds nickname, text, image and link fields as nullable strings defaulting to empty.
 */
package com.game.sdk.bean.chart

import android.text.TextUtils

data class ReplayBean(
    var uuid: String? = "",
    var linkUrl: String? = "",
    var nickName: String? = "",
    var txtContent: String? = "",
    var imgContent: String? = "",
    var imgDetailUrl: String? = "",
    var id: String? = ""
) {
    fun isText(): Boolean{
        // TextUtils.isEmpty treats null as empty, so null imgContent means text.
        return TextUtils.isEmpty(imgContent)
    }

    fun haveReplay(): Boolean {
        return !TextUtils.isEmpty(nickName)
    }
}
