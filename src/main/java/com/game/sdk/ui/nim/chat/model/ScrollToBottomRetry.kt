/*
 * Scrolls to the last adapter item, then repeats the scroll every 300 ms until the RecyclerView
 * cannot scroll down any further. The layout manager must be a LinearLayoutManager, or the cast
 * throws.
 */
package com.game.sdk.ui.nim.chat.model

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.delay

/**
 * 滚动到最底部重试
 */
suspend fun ChartReceiverModel.scrollToBottomRetry(layoutManager : RecyclerView.LayoutManager){
    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(msgAdapter.itemCount - 1, Int.MIN_VALUE)
    delay(300)
    while (recyclerView.canScrollVertically(1)){
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(msgAdapter.itemCount - 1, Int.MIN_VALUE)
        delay(300)
    }
}
