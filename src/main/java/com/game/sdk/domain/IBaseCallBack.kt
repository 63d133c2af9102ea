package com.game.sdk.domain

/**
 * Result of a server task. Contravariant in T so a callback for `Bean?` serves where one for
 * `Bean` is asked.
 */
interface IBaseCallBack<in T> {
    fun onSuccess(params: T?)

    fun onFail(msg: String?)
}
