/*
 * Converts a link attachment's six fields to and from a JSONObject; packData and parseData share
 * the companion's keys so they round-trip.
 */
package com.game.sdk.bean.chart

import org.json.JSONObject

class WikiAttachment (
    var title: String? = "",
    var img: String? = "",
    var contentType: String = "0",
    var siteName: String? = "",
    var link: String? = "",
    var id: String? = ""
) : CustomAttachment(11) {
    override fun parseData(data: JSONObject) {
       try {
           // optString yields an empty string for missing keys, so absent fields become "" rather
           // than null.
           title = data.optString(KEY_TITLE)
           img = data.optString(KEY_IMG)
           link = data.optString(KEY_LINK)
           siteName = data.optString(KEY_SITE_NAME)
           contentType = data.optString(KEY_CONTENT_TYPE)
           id = data.optString(KEY_ID)
       }catch (e: Exception){

       }
    }

    override fun packData(): JSONObject {
        val obj = JSONObject()
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // packed object.
        obj.put(KEY_TITLE, title)
        obj.put(KEY_IMG, img)
        obj.put(KEY_LINK, link)
        obj.put(KEY_SITE_NAME, siteName)
        obj.put(KEY_CONTENT_TYPE, contentType)
        obj.put(KEY_ID,id)
        return obj
    }
    companion object {
        const val KEY_TITLE = "link_title"
        const val KEY_IMG = "link_img"
        const val KEY_LINK = "link_content"
        const val KEY_SITE_NAME = "site_name"
        const val KEY_CONTENT_TYPE = "content_type"
        const val KEY_ID = "link_id"
    }
}
