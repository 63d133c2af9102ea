/*
 * Callback contract: one Int query plus a show hook and a dismiss hook.
 */
package com.game.sdk.ui.helper.callback

interface NimFloatCallback {
    fun nimGetNo(): Int
    fun nimShow()
    fun nimDismiss()
}
