/*
 * Base for custom attachments. toJson wraps the subclass's packData output with its type code
 * through CustomAttachParser.packData. fromJson hands only a non-null payload to parseData.
 */
package com.game.sdk.bean.chart

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import org.json.JSONObject

abstract class CustomAttachment(val type: Int) : MsgAttachment {
    override fun toJson(send: Boolean): String {
        return CustomAttachParser.packData(this.type, packData())
    }


    fun fromJson(data: JSONObject?) {
        if (data != null) {
            parseData(data)
        }
    }


    abstract fun parseData(data: JSONObject)

    abstract fun packData(): JSONObject

    companion object {
        const val CUSTOM_TYPE = "custom_type"
        const val CUSTOM_DATA = "custom_data"
    }
}
