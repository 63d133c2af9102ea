/*
 * Shows one member in a settings member list. Each bind loads the member's avatar into a circular
 * image through Glide and writes the member name beside it.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.MResource

class NimSettingMemberHolder(view: View) : RecyclerView.ViewHolder(view) {
    var view = view

    fun setData(data: MemberInfo){
        // Both views are resolved by resource name on every bind instead of being held as fields.
        val ivMember = view.findViewById<CircleImageView>(MResource.getIdentifier(view.context, "id", "a_sdk_iv_member_setting"))
        val tvMember = view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "a_sdk_tv_member_name"))
        // The avatar URL comes from nimUser, which may be null, and a loading placeholder drawable
        // is set, resolved by name at runtime.
        Glide.with(this.view.context).load(data.nimUser?.avatar)
            .placeholder(MResource.getIdentifier(this.view.context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
            .into(
            ivMember
        )

        tvMember.text = data.name
    }
}
