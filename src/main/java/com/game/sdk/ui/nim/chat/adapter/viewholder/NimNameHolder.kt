/*
 * Binds one role and server row of the nickname setting list. It shows a "roleName-serverName"
 * label, shows the footer only on the last row, shows the check icon from isSelect, and reports
 * clicks to the listener.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.chat.adapter.NimNameSettingAdapter
import com.game.sdk.util.MResource
import java.util.ArrayList

class NimNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * position must be a valid index into data, because every lookup reads data[position].
   */
  fun setData(data: ArrayList<GameAccountsBean>, position: Int, listener: NimNameSettingAdapter.ClickListener?) {
    val tvName = itemView.findViewById<TextView>(getViewId("tv_setting_nim_game_name"))
    // For example, roleName "A" and serverName "S1" give "A-S1", and the same string is passed to
    // onClick.
    val gameName = "${data[position].roleName}-${data[position].serverName}"
    tvName.text = gameName
    val bottom = itemView.findViewById<View>(getViewId("a_sdk_nim_setting_bottom"))
    // The bottom view appears only on the final item. For example, with 3 items, only position 2
    // shows it.
    if (position == data.size - 1) {
      bottom.visibility = View.VISIBLE
    } else {
      bottom.visibility = View.GONE
    }
    val ivSelect = itemView.findViewById<ImageView>(getViewId("nim_setting_name_iv"))
    if (data[position].isSelect) {
      ivSelect.visibility = View.VISIBLE
    } else {
      ivSelect.visibility = View.GONE
    }
    itemView.findViewById<LinearLayout>(getViewId("a_sdk_nick_name_root_item")).setOnClickListener {
      // The position used here is the one captured at bind time. A null listener makes the click
      // do nothing.
      listener?.onClick(data, position, gameName)
    }
  }

  /**
   * Resolves a view id by its resource name through MResource, using the itemView's context.
   */
  private fun getViewId(name: String) = MResource.getIdentifier(itemView.context, "id", name)
}
