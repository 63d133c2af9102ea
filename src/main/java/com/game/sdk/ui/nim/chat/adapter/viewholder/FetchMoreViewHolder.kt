/*
 * Footer holder for load-more rows: it finds the loading view once at construction, and setData
 * then changes only that view's visibility on each bind.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.game.sdk.util.MResource

class FetchMoreViewHolder(mView: View, context: Context) : BaseViewHolder(mView) {
    private val loadingView: LinearLayout

    init {
        // The layout must contain this id, because the field is non-null.
        loadingView = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_load_more_loading_view"))
    }

    // State 1 means loading; any other state hides the loading view
    fun setData(state: Int) {
        loadingView.visibility = if (state == 1) View.VISIBLE else View.GONE
    }

}
