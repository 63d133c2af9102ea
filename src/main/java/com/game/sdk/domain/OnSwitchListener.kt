package com.game.sdk.domain

/**
 * Callers get only the switch's resulting state, not what changed it.
 */
interface OnSwitchListener {

    /**
     * 开启或关闭切换
     *
     * @param isOpen 开启或关闭状态
     */
    fun onSwitchChange(isOpen: Boolean)

}
