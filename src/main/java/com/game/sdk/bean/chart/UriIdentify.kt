/*
 * Holds a URL's title, desc, img, site and haveVideo as non-null strings.
 */
package com.game.sdk.bean.chart

data class UriIdentify(
    var desc: String = "",
    var img: String = "",
    var site: String = "",
    var title: String = "",
    var url: String = "",
    var haveVideo: String = "0"
)
