/*
 * Runs work on a lazily built pool of five threads, a single thread that runs its tasks in
 * submission order, or the main thread through one shared Handler.
 */
package com.game.sdk.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskUtils {
    private val poolExecutor by lazy {
        Executors.newFixedThreadPool(5)
    }
    private val singleExecutor by lazy {
        Executors.newSingleThreadExecutor()
    }
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }


    fun postMultiExecutor(runnable: Runnable): Future<*> {
        return poolExecutor.submit(runnable)
    }
    fun postSingleExecutor(runnable: Runnable): Future<*> {
        return singleExecutor.submit(runnable)
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelay(runnable: Runnable, delay: Long) {
        handler.postDelayed(runnable, delay)
    }

    /**
     * Removes only pending posts of this same Runnable from the main-thread handler.
     */
    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
    fun handler(): Handler {
        return handler
    }
}
