/*
 * Shows group members through LoadAdapter's hooks, one NimSettingMemberHolder per MemberInfo.
 * initSpace adds an item decoration that splits the free screen width into equal gaps around five
 * 50dp items. refreshData swaps the list and rebinds every row.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimSettingMemberHolder
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.decora.TopicDecoration
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class NimSettingMembersAdapter(var data: List<MemberInfo>) :
    LoadAdapter<RecyclerView.ViewHolder>() {
    /**
     * Used only by initSpace; the primary constructor leaves it null, and initSpace then does
     * nothing.
     */
    private var mContext: Context? = null

    constructor(data: List<MemberInfo>, context: Activity) : this(data) {
        mContext = context as Context
        this.data = data
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(
            parent.context
        ).inflate(
            MResource.getLayoutID(
                parent.context,
                "a_sdk_nim_setting_orientation"
            ), parent, false
        )
        return NimSettingMemberHolder(view)
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NimSettingMemberHolder).setData(data[position])
    }


    override fun getSize(): Int {
        return data.size
    }

    fun refreshData(memberInfoList: List<MemberInfo>) {
        this.data = memberInfoList
        this.notifyDataSetChanged()
    }

    /**
     * Each call adds one more decoration, so call it once per RecyclerView. For example, at 1080px
     * width and density 3, 50dp is 150px, so (1080 - 750) / 6 = 55px per gap.
     */
    fun initSpace(recyclerView: RecyclerView) {
        val context: Context = mContext ?: return
        val screenWidth: Int = DimensionUtil.getWidth(context)
        //五个50dp宽的条目之间及两侧平分剩余宽度
        val space: Int = (screenWidth - DimensionUtil.dip2px(context, 50) * 5) / 6
        // When five items fill or exceed the width, space is zero or negative, and no decoration
        // is added.
        if (space > 0) {
            recyclerView.addItemDecoration(TopicDecoration(space))
        }
    }
}
