/*
 * Shows image messages inside the shared content frame by loading the attachment's thumbnail URL
 * into an image view.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImageViewHolder<ITEM : View> : MessageBaseViewHolder<ITEM> {

    constructor(
        mView: ITEM,
        context: Context
    ) : super(mView, context)

    override fun initContent(message: IMMessage, context: Context) {
        val flContent: FrameLayout = flContent
        // The padding is cleared before the attachment check, so the frame is left unpadded even
        // for a message that is not an image.
        flContent.setPadding(0, 0, 0, 0)

        if (message.attachment !is ImageAttachment) {
            return
        }
        val mView: View
        // A recycled holder already contains the inflated image layout, so the layout is inflated
        // once per holder. With attachToRoot true, inflate returns flContent, so both branches
        // search for the image view starting from the frame.
        if (flContent.childCount > 0) {
            mView = flContent
        } else {
            mView = LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_img_item"), flContent, true)
        }
        val ivImage =
            mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_nim_message_image"))
        Glide.with(context).load((message.getAttachment() as ImageAttachment).thumbUrl)
            .into(ivImage)
    }
}
