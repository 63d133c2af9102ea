/*
 * Keeps one process-wide holder of device identifiers. The Android ID is read from system settings
 * on first use. The OAID is loaded from preferences when the instance is built and saved back by
 * setupOAID.
 */
package com.game.sdk.manager

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.game.sdk.GameSDKApi
import com.game.sdk.util.PreferencesUtils

/**
 * 全局信息管理，单例模式
 */
@SuppressLint("HardwareIds")
class GlobalDataManager private constructor() {
    private val GET_OAID = "get_oaid"  //oaid缓存

    private val context: Context by lazy { GameSDKApi.getAcontext() as Context }

    private val androidID: String by lazy {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Calls GameSDKApi.getAcontext() directly, so it must return a Context before the first
     * getInstance call.
     */
    private var oaid: String = PreferencesUtils.getString(GameSDKApi.getAcontext() as Context, GET_OAID)
    val OAID get() = oaid

    val androidId get() = androidID

    companion object {
        /**
         * The default Kotlin lazy is synchronized, so concurrent first calls still share a single
         * instance.
         */
        private val lazyInstance by lazy { GlobalDataManager() }

        @JvmStatic
        fun getInstance(): GlobalDataManager {
            return lazyInstance
        }
    }

    fun setupOAID(id: String?) {
        // A null id becomes an empty string before it is stored.
        oaid = id ?: ""
        PreferencesUtils.putString(context, GET_OAID, oaid)
    }

}
