/*
 * Maps a boolean onto a View's visibility; false uses GONE, which also releases its layout space.
 */
package com.game.sdk.util.expand

import android.view.View

public object ViewExFun {

    fun set_visibility(view: View, isVis: Boolean) {
        view.visibility = if (isVis) View.VISIBLE else View.GONE
    }
}
