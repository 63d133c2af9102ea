/*
 * Callbacks for popup actions; in this code, MoreOperationHelper invokes only copy and replay.
 */
package com.game.sdk.ui.nim.chat.model.helper

/**
 * @desc: 自定义监听回调
 */
interface OnMoreBarClick {
    fun copy()
    fun replay()
    fun revoke()
    fun delete()
    fun kickMember()
    fun shutUp()
    fun report()
}
