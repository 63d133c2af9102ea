/*
 * Horizontal shortcut bar for the chat screen: each QuickBarBean becomes one row, where a bean
 * with linkType 16 gets an image-only layout and every other bean gets an icon-plus-title layout.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on that linkType test,
 * because each bind branch looks up ids that exist only in its own layout. layItem runs at the end
 * of every bind, wiring the row's click to the optional OperatorClick listener and padding the
 * first and last rows.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.bean.QuickBarBean
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

import java.util.ArrayList

class QuickAdapter(
    private val dataArray: ArrayList<QuickBarBean>,
    private val context: Context
) :
    RecyclerView.Adapter<QuickViewHolder>() {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout.
     */
    private val specialType = 1
    private val ordinaryType = 0

    /**
     * Null until setOperatorClick is called, and clicks before then are ignored. It is read when a
     * click happens, so a listener set later also applies to rows already bound.
     */
    private var operatorClick: OperatorClick? = null
    public fun setOperatorClick(click: OperatorClick) {
        this.operatorClick = click
    }

    // Link type 16 items use the image-only layout
    override fun getItemViewType(position: Int): Int {
        val bean: QuickBarBean = dataArray.get(position)
        return if (bean.linkType == 16) specialType else ordinaryType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
        val mView: View
        val quickViewHolder: QuickViewHolder
        if (viewType == specialType) {
            mView = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(context, "a_sdk_chat_shortcuts_img"), parent, false
            )
            quickViewHolder =
                QuickViewHolder(mView)
        } else {
            mView = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(context, "a_sdk_nim_item_operator"), parent, false
            )
            quickViewHolder =
                QuickViewHolder(mView)
        }
        return quickViewHolder
    }

    override fun onBindViewHolder(viewHolder: QuickViewHolder, position: Int) {
        val bean: QuickBarBean = dataArray.get(position)
        // This is the same test as getItemViewType, so this branch gets holders inflated from the
        // image layout, which holds these two ids.
        if (bean.linkType == 16) {
            val ivOperator: ImageView = viewHolder.mView.findViewById(
                MResource.getIdentifier(
                    context, "id", "a_sdk_chat_nim_quick_iv"
                )
            )
            val llQuick: FrameLayout = viewHolder.mView.findViewById(
                MResource.getIdentifier(
                    context, "id", "a_sdk_chat_nim_quick_ll"
                )
            )
            Glide.with(context).load(bean.getImages()).into(ivOperator)
            layItem(viewHolder, llQuick, bean)
        } else {
            val ivOperator: ImageView = viewHolder.mView.findViewById(
                MResource.getIdentifier(
                    context, "id", "a_sdk_nim_iv_operator"
                )
            )
            val tvOperator: TextView = viewHolder.mView.findViewById(
                MResource.getIdentifier(
                    context, "id", "a_sdk_nim_tv_operator"
                )
            )
            val flRoot: FrameLayout = viewHolder.mView.findViewById(
                MResource.getIdentifier(
                    context, "id", "a_sdk_fl_root"
                )
            )
            Glide.with(context).load(bean.getImages()).into(ivOperator)
            tvOperator.setText(bean.title)
            layItem(viewHolder, flRoot, bean)
        }
    }

    /**
     * The click listener is replaced on every bind, so it captures the bean now shown rather than
     * the bean of a recycled row.
     */
    fun layItem(viewHolder: QuickViewHolder, flRoot: View, bean: QuickBarBean) {
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (operatorClick != null) {
                    operatorClick!!.quickBarClick(bean)
                }
            }
        })

        // Extra horizontal padding on the first and last items
        val position: Int = viewHolder.getLayoutPosition()
        // Every branch sets all four paddings, which clears values left by a recycled holder. With
        // 5 items, index 0 gets 17dp on the left, index 4 gets 17dp on the right, and 1 to 3 get
        // none. A single item matches the first branch, so it gets only the left padding.
        if (position == 0) {
            flRoot.setPadding(DimensionUtil.dip2px(context, 17), 0, 0, 0)
        } else if (position == dataArray.size - 1) {
            flRoot.setPadding(0, 0, DimensionUtil.dip2px(context, 17), 0)
        } else {
            flRoot.setPadding(0, 0, 0, 0)
        }
    }

    override fun getItemCount(): Int {
        return dataArray.size
    }

}
