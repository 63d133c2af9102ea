/*
 * Lists feature shortcuts as label-and-icon rows built from a list of strings. It reports the
 * tapped row's position to an optional ClickKitListener. That listener is read only when a tap
 * happens, so it may be set after the rows are bound.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.util.MResource

// 功能图标列表的适配器
class KitAdapter(private val dataArray: ArrayList<String>, private val context: Context) :
    RecyclerView.Adapter<KitViewHolder>() {

    interface ClickKitListener {
        /**
         * Receives the adapter position of the tapped row, so index 0 is the photo entry.
         */
        fun clickKit(index: Int)
    }

    private var clickKitListener: ClickKitListener? = null

    fun setClickKitListener(clickKitListener: ClickKitListener) {
        this.clickKitListener = clickKitListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KitViewHolder {
        val inflate = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(context,"a_sdk_nim_item_kit"),
            parent, false
        )
        return KitViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: KitViewHolder, position: Int) {
        val nameTv = holder.mView.findViewById<View>(MResource.getIdentifier(context,"id","a_sdk_nim_photo_tv")) as TextView
        // The label is the string at this position, so the order of the list sets the order of the
        // rows.
        nameTv.text = dataArray[position]
        val kitImg = holder.mView.findViewById<ImageView>(MResource.getIdentifier(context,"id","a_sdk_kit_img"))
        // 第一项使用照片图标
        if (position == 0) {
            kitImg.setImageResource(MResource.getIdentifier(context,"drawable","a_sdk_nim_ic_photo_kit"))
        }

        // 设置点击监听
        holder.mView.findViewById<LinearLayout>(MResource.getIdentifier(context,"id","a_sdk_nim_photo_click_root")).setOnClickListener {
            // Taps do nothing until a listener is set; the index passed is the position captured
            // when this row was bound.
            clickKitListener?.clickKit(position)
        }
    }

    override fun getItemCount(): Int = dataArray.size

}
