/*
 * Shows a list of label strings, one row each; setList swaps the whole list.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.viewholder.LabelViewHolder
import com.game.sdk.util.MResource

class LabelAdapter(var data: ArrayList<String>) : RecyclerView.Adapter<LabelViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(parent.context,"a_sdk_nim_item_label"),
            parent, false
        )
        return LabelViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: LabelViewHolder, position: Int) {
        with(viewHolder) {
            // The string at this position goes to LabelViewHolder.setIcon, which decides how it is
            // shown.
            setIcon(data[position])
        }
    }

    override fun getItemCount(): Int = data.size

    // 更新标签数据
    fun setList(list: ArrayList<String>) {
        this.data = list
        // Replacing the reference alone would not redraw, so every visible row is rebound.
        notifyDataSetChanged()
    }

}
