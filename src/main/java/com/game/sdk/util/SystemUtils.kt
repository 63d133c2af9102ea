/*
 * Reports device facts for the SDK: SIM presence, total RAM, data-partition size, screen size and
 * a guess at whether it runs in an emulator. Each call queries system services, StatFs or Build
 * fields afresh, with no state kept. isEmulator first asks isEmulatorr for an x86 CPU ABI and only
 * on false runs its longer chain of checks.
 */
package com.game.sdk.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager

import com.game.sdk.GameSDKApi

import java.io.File
import java.util.Locale

object SystemUtils {
    /**
     * 检测系统是否有sim卡 有返回true 无返回false
     * @param context
     * @return
     */
    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        val telephony =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephony.simState
        var result = true
        // Only ABSENT and UNKNOWN count as no card; any other state, such as READY or
        // PIN_REQUIRED, leaves the result true.
        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> {
                result = false // 没有SIM卡
            }
            TelephonyManager.SIM_STATE_UNKNOWN -> result = false
        }
        return result
    }

    @JvmStatic
    fun getTotalMemory(): Long {
        // Takes its context from GameSDKApi.getAcontext() instead of a parameter; totalMem is in
        // bytes.
        val mActivityManager: ActivityManager =
            GameSDKApi.getAcontext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        mActivityManager.getMemoryInfo(mi)
        return mi.totalMem
    }

    @JvmStatic
    fun getTotalDisk(): Long {
        // Measures only the partition holding the data directory, in bytes.
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.absolutePath)
        return stat.totalBytes
    }

    @JvmStatic
    fun isEmulatorr(): Boolean {
        return try {
            // Reflectively calls Build's static getString to read the CPU ABI property; any
            // exception is printed and means not an emulator.
            val getString =
                Build::class.java.getDeclaredMethod("getString", String::class.java)
            getString.isAccessible = true

            val abi: Any =
                getString.invoke(Build(), "ro.product.cpu.abi")
            val isX = abi as String
            // For example x86_64 returns true, while arm64-v8a returns false.
            isX.contains("x86")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        if (isEmulatorr()) {
            return true
        }
        // A dial intent that no activity can handle counts as an emulator sign in the final check.
        val intent = Intent()
        intent.data = Uri.parse("tel:" + "123456")
        intent.action = Intent.ACTION_DIAL
        //设备可以处理返回TRUE
        val canCallPhone = intent.resolveActivity(context.packageManager) != null
        // One match is enough for true; || short-circuits, so the telephony lookup runs only when
        // every earlier test fails.
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("vbox")
                || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equals("android", ignoreCase = true)
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
                || (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName.lowercase(Locale.getDefault()) == "android"
                || !canCallPhone)
    }

    @JvmStatic
    fun getw_h(context: Context): String {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Width comes first, for example 1080*2340.
        return "$width*$height"
    }

}
