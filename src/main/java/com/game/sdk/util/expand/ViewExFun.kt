package com.game.sdk.util.expand

import android.view.View

public object ViewExFun {

    /**
     * Hiding uses GONE rather than INVISIBLE, so no layout space remains.
     */
    fun View.set_visibility(isVis: Boolean) {
        visibility = if (isVis) View.VISIBLE else View.GONE
    }
}
