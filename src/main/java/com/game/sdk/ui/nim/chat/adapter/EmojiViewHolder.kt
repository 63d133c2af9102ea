/*
 * Holds an inflated emoji item view for the adapter's lookups.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmojiViewHolder(var mView: View) : RecyclerView.ViewHolder(mView)
