/*
 * Hooks fired when the wiki popup is shown and when it closes.
 */
package com.game.sdk.ui.helper

interface WikiPopWindowCallback {
    fun show()
    fun close()
}
