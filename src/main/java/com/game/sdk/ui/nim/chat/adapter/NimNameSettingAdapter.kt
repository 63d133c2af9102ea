/*
 * Shows a list of GameAccountsBean as role rows. Each holder receives the whole list, its position
 * and the click listener, and reports selections back through ClickListener together with a game
 * nickname. notifyData swaps the list and redraws every row.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimNameHolder
import com.game.sdk.util.MResource

class NimNameSettingAdapter(var data: ArrayList<GameAccountsBean>) :
    RecyclerView.Adapter<NimNameHolder>() {
    private var itemClickListener: ClickListener? = null
    private var mContext: Context? = null

    /**
     * mContext is stored here, but inflation uses parent.context, so rows inflate the same way
     * with either constructor.
     */
    constructor(context: Context, data: ArrayList<GameAccountsBean>) : this(data) {
        this.mContext = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NimNameHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(
                parent.context,
                "a_sdk_nim_name_setting_item_role"
            ), parent, false
        )
        return NimNameHolder(view)
    }

    override fun onBindViewHolder(viewHolder: NimNameHolder, position: Int) {
        // itemClickListener is null until setItemListener is called, so rows bound before that
        // call get no listener.
        viewHolder.setData(data, position, itemClickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the list and rebinds every row.
     */
    fun notifyData(newData: ArrayList<GameAccountsBean>) {
        data = newData
        notifyDataSetChanged()
    }

    fun setItemListener(listener: ClickListener) {
        this.itemClickListener = listener
    }

    interface ClickListener {
        fun onClick(data: ArrayList<GameAccountsBean>, position: Int, gameNickName: String)
    }
}
