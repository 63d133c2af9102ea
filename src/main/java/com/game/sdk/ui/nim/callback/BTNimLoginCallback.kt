/*
 * Callback pair reporting whether a login succeeded or failed.
 */
package com.game.sdk.ui.nim.callback

interface BTNimLoginCallback {

    fun nimLoginSuccess()
    fun nimLoginFail()

}
