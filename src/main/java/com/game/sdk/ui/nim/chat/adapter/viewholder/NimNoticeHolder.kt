/*
 * Binds one group notice entry into a RecyclerView row. The title, content and time views are
 * resolved by resource name through MResource when the holder is built, and setData fills them
 * from a NimNoticeBean, formatting createTime with TimeUtils' DEFAULT_FORMAT1.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.util.MResource
import com.game.sdk.util.TimeUtils

class NimNoticeHolder(view: View) : RecyclerView.ViewHolder(view) {
    var view = view
    private val tvContent: TextView
    private val tvTitle: TextView
    private val tvTime: TextView

    /**
     * The lookups run once per holder, so each later setData on a recycled row reuses the same
     * three views.
     */
    init {
        tvContent =
            view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_content"))
        tvTitle =
            view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_title"))
        tvTime =
            view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_time"))
    }

    fun setData(bean: NimGroupNoticeBean.NimNotice.NimNoticeBean){
        tvContent.text = bean.content
        tvTitle.text = bean.title
        tvTime.text = TimeUtils.millis2String(bean.createTime, TimeUtils.DEFAULT_FORMAT1)
    }
}
