/*
 * Returns a new, empty list of emoji beans on every call, so no two callers share a list.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.EmojiBean

import java.util.ArrayList

import kotlin.jvm.functions.Function0

internal object EmojiListFactory: Function0<ArrayList<EmojiBean>> {
    override fun invoke():ArrayList<EmojiBean> {
        return ArrayList()
    }

}
