/*
 * Shows a loading footer row with a progress bar and a status text, both found by resource name
 * through MResource, and switches them between states through setLoading.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.util.MResource

class LoadingViewHolder(var view: View) :
    RecyclerView.ViewHolder(view) {
    private val tvStatus =
        view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_status"))
    private val pb = view.findViewById<ProgressBar>(
        MResource.getIdentifier(
            view.context,
            "id",
            "progress_bar"
        )
    )

    /**
     * LOADING shows the bar with the loading text, and LOADED hides the bar with the no-more text.
     * LOAD, or any value outside the three codes, leaves both views exactly as the previous call
     * left them.
     */
    fun setLoading(status: Int) {
        when (status) {
            LOAD -> {}
            LOADING -> {
                pb.visibility = View.VISIBLE
                tvStatus.text =
                    itemView.context.getString(
                        MResource.getIdentifier(
                            view.context,
                            "string",
                            "a_sdk_nim_string_loading"
                        )
                    )
            }

            LOADED -> {
                pb.visibility = View.GONE
                tvStatus.text =
                    itemView.context.getString(
                        MResource.getIdentifier(
                            view.context,
                            "string",
                            "a_sdk_nim_string_not_more"
                        )
                    )
            }
        }
    }

    /**
     * Status codes for setLoading. Only LOADING and LOADED change the views.
     */
    companion object {
        const val LOAD: Int = 0
        const val LOADING: Int = 1
        const val LOADED: Int = 2
    }
}
