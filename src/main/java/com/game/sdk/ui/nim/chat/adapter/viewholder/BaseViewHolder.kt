/*
 * Open holder with no behavior of its own, which FetchMoreViewHolder and GoneViewHolder extend as
 * a common type.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(mView: View) : RecyclerView.ViewHolder(
    mView
)
