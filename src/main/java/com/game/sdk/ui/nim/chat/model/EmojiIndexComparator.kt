/*
 * Sorts emoji in ascending order of their index field; elements that are not EmojiBean cause a
 * ClassCastException.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.EmojiBean

import java.util.Comparator

class EmojiIndexComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as EmojiBean).index, (second as EmojiBean).index)
    }
}
