/*
 * Holds the section title row of the member list and sets its text.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.util.MResource

class NimMemberTitleHolder(var view: View) : RecyclerView.ViewHolder(view) {
  private val tvTitle: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "tv_title"))

  fun setData(titleName: String?) {
    // A null title skips the update, so the TextView keeps the text it had before.
    titleName?.let {
      tvTitle.text = it
    }
  }
}
