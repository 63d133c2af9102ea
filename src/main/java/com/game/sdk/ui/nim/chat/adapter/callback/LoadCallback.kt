/*
 * Single-method callback that is invoked when more items should be loaded.
 */
package com.game.sdk.ui.nim.chat.adapter.callback

interface LoadCallback {
    fun onLoadMore();
}
