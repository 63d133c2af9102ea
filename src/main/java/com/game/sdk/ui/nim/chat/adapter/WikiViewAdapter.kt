/*
 * Every row inflates the same item layout and passes its WikiItemBean to WikiViewHolder.initData,
 * together with popId and the click listener, which all rows share. The data list is read on each
 * call, so a caller that changes it must notify the adapter.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.ui.nim.chat.adapter.viewholder.WikiViewHolder
import com.game.sdk.util.MResource

import java.util.ArrayList

class WikiViewAdapter(
    var context: Context,
    var data: ArrayList<WikiItemBean>,
    var popId: Int,
    var clickListener: WikiPopItemClickListener
) : RecyclerView.Adapter<WikiViewHolder>() {

    companion object {
        const val MAX_SIZE = 3
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WikiViewHolder {
        val mView: View = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(context, "a_sdk_item_bk"), parent, false
        )
        return WikiViewHolder(mView)
    }

    /**
     * Binding is left entirely to the holder, so the per-row display rules live in WikiViewHolder.
     */
    override fun onBindViewHolder(holder: WikiViewHolder, position: Int) {
        val item = data[position]
        holder.initData(item, popId, clickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
