/*
 * Returns a new, empty ArrayList of views on every call, so no two callers share a list.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View

import java.util.ArrayList

import kotlin.jvm.functions.Function0

internal object EmojiFragmentFactory : Function0<ArrayList<View>> {
    override fun invoke(): ArrayList<View> {
        return ArrayList()
    }

}
