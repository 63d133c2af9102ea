/*
 * Shows a wiki pop-up anchored to the quick bar's item at position 0, then asks the model to show
 * the floating view. While the pop-up is open, canScroll is false. Closing the pop-up sets
 * canScroll back to true and clears wikiData.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager

import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.WikiPopViewHelper
import com.game.sdk.ui.helper.WikiPopWindowCallback

internal class WikiFloatRunnable(private val model: ChartInputModel) : Runnable {
    override fun run() {
        // findViewByPosition returns null when item 0 is not laid out. In that case no pop-up is
        // added, but showNimFloatView still runs.
        val orientation = (model.nimQuickBar.layoutManager as LinearLayoutManager).findViewByPosition(0)
        orientation?.let {
            NimFloatViewHelper.getInstance().addNimFloatView(
                WikiPopViewHelper(
                    model.activity, orientation,
                    model.mView as ViewGroup, model.wikiData,
                    object : WikiPopWindowCallback {
                        override fun show() {
                            model.canScroll = false
                        }

                        override fun close() {
                            model.canScroll = true
                            model.wikiData = null
                        }
                    }))
        }

        model.showNimFloatView()
    }

}
