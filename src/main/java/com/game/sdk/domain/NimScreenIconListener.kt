/*
 * One no-argument callback for a click on the on-screen icon.
 */
package com.game.sdk.domain

/**
 * info : 屏幕icon点击监听
 */
interface NimScreenIconListener {
    fun clickListener()
}
