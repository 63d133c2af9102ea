/*
 * Custom attachment carrying a title, description, image and link, stored under the link_ keys of
 * its payload.
 */
package com.game.sdk.bean.chart

import org.json.JSONObject

class LinkAttachment(var title: String? = "",
                     var desc: String? = "",
                     var img: String? = "",
                     var link: String? = "") : CustomAttachment(CustomAttachParser.LINK_TYPE) {

    /**
     * optString returns an empty string for absent keys, so every field is overwritten even when
     * the payload lacks it.
     */
    override fun parseData(data: JSONObject) {
        try {
            this.title = data.optString(KEY_TITLE)
            this.desc = data.optString(KEY_DESC)
            this.img = data.optString(KEY_IMG)
            this.link = data.optString(KEY_LINK)
        } catch (e: Exception) {

        }

    }

    /**
     * A null field puts no key, because JSONObject.put with a null value removes it; parseData
     * then reads it back as an empty string.
     */
    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_TITLE, title)
        data.put(KEY_DESC, desc)
        data.put(KEY_IMG, img)
        data.put(KEY_LINK, link)
        return data
    }

    companion object {
        const val KEY_TITLE = "link_title"
        const val KEY_DESC = "link_desc"
        const val KEY_IMG = "link_img"
        const val KEY_LINK = "link_content"
    }
}
