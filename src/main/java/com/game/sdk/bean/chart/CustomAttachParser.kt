/*
 * Builds and reads the JSON for custom message attachments. packData wraps a type code and an
 * optional payload under the CUSTOM_TYPE and CUSTOM_DATA keys. parse reads those keys back,
 * creates a LinkAttachment or WikiAttachment by type code, and passes the payload to its fromJson.
 */
package com.game.sdk.bean.chart

import android.text.TextUtils
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import org.json.JSONObject

class CustomAttachParser : MsgAttachmentParser {

    companion object {
        const val LINK_TYPE = 10
        const val WIKI_TYPE = 11


        fun packData(type: Int, data: JSONObject?): String {
            val jsonObject = JSONObject()
            jsonObject.put(CustomAttachment.CUSTOM_TYPE, type)
            if (data != null) {
                jsonObject.put(CustomAttachment.CUSTOM_DATA, data)
            }
            return jsonObject.toString()
        }
    }

    /**
     * Returns null for empty input, unknown type codes or malformed JSON. A missing payload still
     * returns the new attachment, left unfilled.
     */
    override fun parse(json: String?): MsgAttachment? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        var attach: CustomAttachment? = null
        try {
            val obj = JSONObject(json!!)
            val type = obj.optInt(CustomAttachment.CUSTOM_TYPE)
            val data = obj.optJSONObject(CustomAttachment.CUSTOM_DATA)
            when (type) {
                LINK_TYPE -> attach = LinkAttachment()
                WIKI_TYPE -> attach = WikiAttachment()
            }
            attach?.fromJson(data)
        } catch (e: Exception) {
        }
        return attach
    }
}
