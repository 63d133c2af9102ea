/*
 * Fallback holder for messages without a dedicated view type. It inflates the same text layout as
 * the text message holder into the frame, but only once per holder, and shows a fixed string
 * resource.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class UndefViewHolder<V : View>(mView: V, context: Context) : MessageBaseViewHolder<V>(mView, context) {
    override fun initContent(message: IMMessage, context: Context) {
        val flContent = flContent
        if (flContent.childCount == 0) {
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context,"a_sdk_nim_text_item"), flContent, true)
        }
        val tvContent =
            flContent.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_message_tv_content"))
        // The message content is ignored, and every message bound here shows the same
        // undefined-type text.
        tvContent.text = context.getString(MResource.getIdentifier(context, "string", "a_sdk_string_undef_type"))
    }
}
