/*
 * Returns a new, empty list of quick-bar beans on every call, so no two callers share a list.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.QuickBarBean

import java.util.ArrayList

import kotlin.jvm.functions.Function0

internal object QuickListFactory : Function0<ArrayList<QuickBarBean>> {
    override fun invoke(): ArrayList<QuickBarBean> {
        return ArrayList()
    }

}
