/*
 * Runs work in GlobalScope, skipping it when the activity is already destroyed as the coroutine
 * begins.
 */
package com.game.sdk.expan

import android.app.Activity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * info : activity协程生命周期管理
 */
object ActivityLifeOwner {

    fun launch(
        activity: Activity, dispatchers: CoroutineContext,
        action: suspend () -> Unit
    ): Job {
        // The destroyed check runs once at start, and the returned Job can cancel later work.
        return GlobalScope.launch(dispatchers) {
            // 已销毁的activity不再执行
            if (activity.isDestroyed) return@launch
            else action.invoke()
        }
    }
}
