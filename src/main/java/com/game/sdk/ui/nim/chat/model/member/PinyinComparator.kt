package com.game.sdk.ui.nim.chat.model.member

class PinyinComparator:Comparator<MemberInfo> {
    companion object {
        private val sInstance by lazy { PinyinComparator() }
        fun getInstance() = sInstance
    }
    override fun compare(o1: MemberInfo, o2: MemberInfo): Int {
        // "@" sorts first and "#" sorts last. Within the same letter, entries sort by name. A null
        // letter throws.
        return if ((o1.letter == "@" && o2.letter != "@") || (o2.letter == "#" && o1.letter != "#")) {
            -1
        } else if ((o1.letter == "#" && o2.letter != "#") || (o2.letter == "@" && o1.letter != "@")) {
            1
        } else if (o1.letter == o2.letter) {
            compareValues(o1.name, o2.name)
        } else {
            o1.letter!!.compareTo(o2.letter!!)
        }
    }
}
