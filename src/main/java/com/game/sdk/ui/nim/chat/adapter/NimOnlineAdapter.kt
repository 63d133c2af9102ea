/*
 * Shows online users as rows. Each NimOnlineUserBean is handed to a NimMemberViewHolder together
 * with the long-press callback. notifyData replaces the list and redraws every row, and the
 * callback reaches only rows bound after setItemClickListener.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.NimOnlineUserBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberViewHolder
import com.game.sdk.util.MResource

class NimOnlineAdapter(var data: List<NimOnlineUserBean>) :
    RecyclerView.Adapter<NimMemberViewHolder>() {
    private var mCallback: NimMemberClickCallback? = null
    /**
     * Used for inflation and set only by the secondary constructor; with the primary constructor
     * it stays null.
     */
    private var context: Activity? = null


    constructor(data: List<NimOnlineUserBean>, context: Activity) : this(data) {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NimMemberViewHolder {
        val view = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(
                context,
                "a_sdk_nim_member_online"
            ), parent, false
        )
        return NimMemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: NimMemberViewHolder, position: Int) {
        // mCallback may still be null here if no listener has been set yet.
        holder.setData(data[position], mCallback)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Swaps the list reference and rebinds all rows.
     */
    fun notifyData(notifyData: List<NimOnlineUserBean>) {
        data = notifyData
        notifyDataSetChanged()
    }

    fun setItemClickListener(callback: NimMemberClickCallback) {
        this.mCallback = callback
    }

    /**
     * Called with the user of the row that was long-pressed.
     */
    interface NimMemberClickCallback {
        fun onLongItemClickListener(bean: NimOnlineUserBean)
    }
}
