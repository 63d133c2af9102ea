/*
 * Plain holder that exposes its root view as mView for the adapter's id lookups.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class QuickViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
}
