/*
 * Callback invoked when an item in the wiki popup window is clicked.
 */
package com.game.sdk.ui.helper

interface WikiPopItemClickListener {
    /**
     * WikiPopupwindow 点击回调
     */
    fun clickListener()
}
