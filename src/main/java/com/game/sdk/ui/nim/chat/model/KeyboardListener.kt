/*
 * Callbacks for soft keyboard show and hide, each receiving the keyboard height.
 */
package com.game.sdk.ui.nim.chat.model

interface KeyboardListener {
    /**
     * 键盘弹出监听：
     */
    fun onKeyShow(keyboardHeight: Int)

    /**
     * 键盘收起监听：
     */
    fun onKeyboardHide(keyboardHeight: Int)
}
