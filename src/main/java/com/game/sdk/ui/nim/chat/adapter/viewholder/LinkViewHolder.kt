/*
 * Renders link-card messages: the content frame gets a white rounded background, and a card layout
 * is reused or inflated into it. The LinkAttachment's title, description and image then fill the
 * card. Tapping the frame reports the click when a link is present and then opens the link's
 * detail page.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource
import com.game.sdk.util.Util
import com.netease.nimlib.sdk.msg.model.IMMessage

class LinkViewHolder<ITEM : View> : MessageBaseViewHolder<ITEM>{
    private lateinit var linkItem: View

    constructor(mView: ITEM, context: Context) : super(mView, context)

    override fun initContent(message: IMMessage, context: Context) {
        val flContent: FrameLayout = flContent
        flContent.setBackgroundResource(
            MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_white_r10")
        )

        // A recycled holder reuses the card from its earlier bind. On first use, inflate with
        // attachToRoot true returns flContent itself, and the lookups below work from either view.
        if (flContent.childCount > 0) {
            linkItem = flContent.getChildAt(0)
        } else {
            linkItem = LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_link_item"), flContent, true)
        }
        // The background and card are set up before this check, so a message that is not a link
        // still gets the styled frame and the card layout.
        if (message.attachment !is LinkAttachment) {
            return
        }

        val attachment = message.attachment as LinkAttachment

        val tvTitle =
            linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_title"))
        val tvDesc =
            linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_desc"))
        val ivImg =
            linkItem.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_img"))

        tvTitle.text = attachment.title
        tvDesc.text = attachment.desc
        Glide.with(ivImg).load(attachment.img)
            .placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
            .into(ivImg)

        // The listener is replaced on every bind, so a tap uses this message's attachment. The
        // context must be an Activity for the cast below.
        flContent.setOnClickListener {
            attachment.link?.let {
                //2.跳转落地页上报
                NimManager.INSTANCE.reportClick(message, "2", it)
            }
            JumpKit.jumpAppWithScheme(
                context as Activity,
                Util.detailH5Url(
                    attachment.link
                ),
                1
            )
        }
    }
}
