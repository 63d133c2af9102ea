/*
 * Shows group notices through LoadAdapter's hooks, createHolder, bindHolder and getSize, rather
 * than the RecyclerView methods directly; every row uses one layout and one holder type.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimNoticeHolder
import com.game.sdk.util.MResource

class NimNoticeAdapter(var data: List<Any>) : LoadAdapter<RecyclerView.ViewHolder>() {
    /**
     * Needed for inflation, and set only by the secondary constructor.
     */
    var context: Activity? = null

    constructor(data: List<Any>, context: Activity) : this(data) {
        this.context = context
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(
                context,
                "a_sdk_nim_item_group_notice"
            ), parent, false
        )
        return NimNoticeHolder(view)
    }


    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each element must be a NimNoticeBean; any other type makes this cast throw
        // ClassCastException.
        val bean: NimGroupNoticeBean.NimNotice.NimNoticeBean =
            data[position] as NimGroupNoticeBean.NimNotice.NimNoticeBean
        (holder as NimNoticeHolder).setData(bean)
    }

    /**
     * Row count reported to LoadAdapter.
     */
    override fun getSize(): Int {
        return data.size
    }

}
