/*
 * Global-layout listener that unregisters itself and resumes the waiting continuation once the
 * view has a nonzero measured width.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View
import android.view.ViewTreeObserver

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 视图测量完成后恢复协程
 */
class ChartReceiverModelLayoutListener(private val cont: CancellableContinuation<Unit>, private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
     override  fun onGlobalLayout() {
        // A zero width means the view is not yet measured, so the listener keeps waiting.
        if (view.measuredWidth != 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            cont.resume(Unit)
        }
    }
}
