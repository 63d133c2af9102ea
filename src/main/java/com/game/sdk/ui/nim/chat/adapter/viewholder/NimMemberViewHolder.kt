/*
 * Binds one tile of the online user list. On each setData call it looks up its views, loads
 * headImg with Glide, sets the status dot from status, shows the server name or a fallback, and
 * sends a tap on the root view to the callback.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.game.sdk.bean.chart.NimOnlineUserBean
import com.game.sdk.ui.nim.chat.adapter.NimOnlineAdapter
import com.game.sdk.util.MResource

// 在线成员 ViewHolder
class NimMemberViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
  fun setData(bean: NimOnlineUserBean, callback: NimOnlineAdapter.NimMemberClickCallback?) {

    // The views are looked up again on every bind instead of being kept in fields.
    val rlRoot = view.findViewById<RelativeLayout>(MResource.getIdentifier(view.context, "id", "a_sdk_member_rt_root"))
    //头像
    val ivMemberOnline = view.findViewById<ImageView>(MResource.getIdentifier(view.context, "id", "a_sdk_iv_member_online"))

    val onlineStatus = view.findViewById<View>(MResource.getIdentifier(view.context, "id", "a_sdk_online_status"))

    val tvServerName = view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "nim_member_servername"))

    Glide.with(view.context)
        .load(bean.headImg)
        .placeholder(MResource.getIdentifier(view.context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
        .into(ivMemberOnline)

    //status 0 不显示状态点，1 橙色，其余绿色
    if (bean.status == 0) {
      onlineStatus.visibility = View.GONE
    } else if (bean.status == 1) {
      onlineStatus.visibility = View.VISIBLE
      onlineStatus.setBackgroundResource(MResource.getIdentifier(view.context, "drawable", "a_sdk_circle_orange_white_border"))
    } else {
      onlineStatus.visibility = View.VISIBLE
      onlineStatus.setBackgroundResource(MResource.getIdentifier(view.context, "drawable", "a_sdk_circle_green_white_border"))
    }

    //服务器名字
    if (bean.serverName.isEmpty()) {
      tvServerName.text = "未识别"
    } else {
      tvServerName.text = bean.serverName
    }
    // A plain click calls onLongItemClickListener. When the callback is null, the tap does
    // nothing.
    rlRoot.setOnClickListener {
      callback?.onLongItemClickListener(bean)
    }
  }
}
