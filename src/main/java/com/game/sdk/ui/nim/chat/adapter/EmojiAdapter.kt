/*
 * Shows emoji as image items, each decoded from an asset file named by its bean's title, and
 * forwards taps to an optional EmojiClick listener. The listener field is read only when a tap
 * happens, so it may be set after items are bound.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.EmojiBean
import com.game.sdk.ui.nim.chat.model.EmojiClick
import com.game.sdk.util.MResource
import java.io.IOException

class EmojiAdapter(
    private val dataArray: ArrayList<EmojiBean>,
    private val context: Context
) : RecyclerView.Adapter<EmojiViewHolder>() {

    private var emojiClick: EmojiClick? = null

    // 绑定表情点击事件
    fun setEmojiClickListener(click: EmojiClick) {
        this.emojiClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(context,"a_sdk_nim_item_emoji"),
            parent,
            false
        )
        return EmojiViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val emojiBean = dataArray[position]
        // A bean with a null or empty title is skipped, since there is no file name to open.
        if (TextUtils.isEmpty(emojiBean.title)) return
        val root =
            holder.mView.findViewById<RelativeLayout>(MResource.getIdentifier(context,"id","a_sdk_nim_emoji_click_root"))
        val emojiIcon = holder.mView.findViewById<ImageView>(MResource.getIdentifier(context,"id","a_sdk_nim_icon_emoji"))

        try {
            emojiIcon.setImageBitmap(
                context.assets.open("emoji/default/${emojiBean.title}").use {
                    BitmapFactory.decodeStream(it)
                }
            )
            root.setOnClickListener {
                this.emojiClick?.onEmojiClick(dataArray[position])
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = dataArray.size

}
