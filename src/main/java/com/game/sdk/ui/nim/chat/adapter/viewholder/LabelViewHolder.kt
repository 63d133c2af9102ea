/*
 * Loads a label icon from a URL into an optional image view as a bitmap, then resizes the view so
 * the icon is 16dp tall and keeps its aspect ratio. Each setIcon call clears the request from the
 * previous call, so a recycled holder does not show a stale label.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class LabelViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This is null when the layout has no such id, and then setIcon does nothing.
     */
    val ivLabel: ImageView? = view.findViewById<ImageView>(
        MResource.getIdentifier(
            view.context, "id", "a_sdk_iv_label"
        )
    )


    /**
     * The last Glide target, kept only so that the next setIcon call can clear it.
     */
    private var labelTarget: CustomTarget<Bitmap>? = null

    fun setIcon(url: String) {
        ivLabel?.let {
            labelTarget?.let { previous -> Glide.with(view.context).clear(previous) }
            labelTarget = Glide.with(view.context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        ivLabel?.setImageDrawable(placeholder)
                    }
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Scale the label to a 16dp height, keeping its aspect ratio
                        var height = resource.height
                        var width = resource.width
                        // Example: for a 90x48 px bitmap where 16dp is 32 px, heightScale is 1.5
                        // and the width becomes 60 px. Only the width is set here; the height
                        // comes from the layout.
                        var heightScale = height.toFloat() / DimensionUtil.dip2px(view.context, 16)
                        var widthTarget = width.toFloat() / heightScale

                        var params = ivLabel!!.layoutParams
                        params.width = widthTarget.toInt()
                        ivLabel!!.layoutParams = params

                        ivLabel!!.setImageBitmap(resource)
                    }
                })
        }
    }
}
