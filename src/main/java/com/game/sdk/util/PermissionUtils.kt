/*
 * Checks and requests the overlay permission across Android versions, and checks runtime
 * permissions against the SDK's context. checkFloatPermission picks one of three paths by API
 * level: reflection on AppOpsManager below 6.0, Settings.canDrawOverlays from 6.0 to before 8.0,
 * and checkOpNoThrow from 8.0. requestSettingCanDrawOverlays opens the system overlay settings
 * with a fixed request code, so the outcome arrives in the activity's onActivityResult.
 */
package com.game.sdk.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.game.sdk.GameSDKApi
import kotlin.jvm.JvmStatic

/**
 * 权限工具类
 */

object PermissionUtils {
    /**
     * 检查悬浮窗权限
     */
    @JvmStatic
    fun checkFloatPermission(context: Context): Boolean {
        //6.0以下版本，通过反射检查AppOps
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Any exception on the reflective path is swallowed and ends in the final return
            // false.
            try {
                val opClazz = Class.forName("android.content.Context")
                val field = opClazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                // APP_OPS_SERVICE is static, so the object passed to get is ignored; a non-String
                // value returns false.
                val result = field.get(opClazz) as? String ?: return false
                val manager = opClazz.getMethod("getSystemService", String::class.java)
                    .invoke(context, result)
                val managerClass = Class.forName("android.app.AppOpsManager")
                val fieldAllowedId = managerClass.getDeclaredField("MODE_ALLOWED")
                fieldAllowedId.isAccessible = true
                val methodCheckAppOp = managerClass.getMethod(
                    "checkOp",
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
                // The checkOp result is compared with MODE_ALLOWED, read by reflection, so any
                // other mode falls through to false.
                val status = methodCheckAppOp.invoke(
                    manager,
                    24,
                    Binder.getCallingUid(),
                    context.packageName
                ) as Int == fieldAllowedId.getInt(managerClass)
                if (status) {
                    return true
                }
            } catch (e: Exception) {
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //6.0在8.0以下版本调用此方法
            return Settings.canDrawOverlays(context)
        } else {
            //8.0及以上版本
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // checkOpNoThrow returns a mode instead of throwing when the check cannot be made.
            val checkOpNoThrow: Int = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName)
            // Only MODE_ALLOWED counts as granted here. Any other mode returns
            // false.
            if (checkOpNoThrow == AppOpsManager.MODE_ALLOWED) {
                return true
            }
        }

        return false
    }

    /**
     * 用户申请悬浮窗权限
     */
    @JvmStatic
    fun requestSettingCanDrawOverlays(activity: Activity) {
        // From 8.0 the intent carries no package URI, while from 6.0 to before 8.0 it names this
        // package; below 6.0 nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
                10086
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0在8.0以下版本调用此方法
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.setData(Uri.parse("package:" + activity.packageName))
            // A result handler must compare against 10086 to recognize this request.
            activity.startActivityForResult(intent, 10086)
        }
    }

    //检查是否拥有指定权限
    fun checkHasPermission(permission: String): Boolean {
        // Compares with 0, the value of PackageManager.PERMISSION_GRANTED, and always checks
        // against GameSDKApi.getAcontext() rather than a context from the caller.
        return ContextCompat.checkSelfPermission(GameSDKApi.getAcontext(), permission) == 0
    }

    //是否拥有存储写入权限
    @JvmStatic
    fun checkHasStoragePermission() :Boolean{
        return checkHasPermission("android.permission.WRITE_EXTERNAL_STORAGE")

    }
}
