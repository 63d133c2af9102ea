/*
 * A function object that detaches the stored global-layout listener from the view's tree observer
 * when it is invoked with any throwable or null.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View
import android.view.ViewTreeObserver

/**
 * 移除监听
 */
class ChartReceiverModelCancelHandler(
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
    private val view: View
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
