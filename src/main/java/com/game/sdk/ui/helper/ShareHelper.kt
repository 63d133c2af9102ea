/*
 * Launches the WeChat or QQ app chosen by type and reports the outcome through ShareListener.
 * startShare asks the package manager for the app's launch intent and adds the launcher category,
 * the package and the new-task flag. It starts the app only if that intent resolves to an
 * activity, then calls success. A missing app, an intent that does not resolve, or any exception
 * calls fail and then unInstall, which shows a not-installed toast loaded from string resources by
 * name.
 */
package com.game.sdk.ui.helper

import android.content.Context
import android.content.Intent

import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils

object ShareHelper {
    private const val WE_CHART_PACKAGE = "com.tencent.mm" //分享包名
    private const val QQ_PACKAGE = "com.tencent.mobileqq" //分享包名
    const val WX = 2
    const val QQ = 1

    fun startShare(context: Context, type: Int, callBack: ShareListener) {
        try {
            // Any type other than WX, including values such as 0, selects the QQ package.
            val packageName = if (type == WX) {
                WE_CHART_PACKAGE
            } else {
                QQ_PACKAGE
            }
            val local = context.packageManager.getLaunchIntentForPackage(packageName)
            if (local != null) {
                local.addCategory(Intent.CATEGORY_LAUNCHER)
                local.setPackage(packageName)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given Context is not an
                // Activity.
                local.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val componentName = local.resolveActivity(context.packageManager)
                if (componentName != null) {
                    context.startActivity(local)
                    callBack.success()
                } else {
                    callBack.fail()
                    unInstall(type, context)
                }
            } else {
                callBack.fail()
                unInstall(type, context)
            }
        }catch (e:Exception){
            // Any exception during lookup or launch is reported the same way as a missing app.
            callBack.fail()
            unInstall(type, context)
        }
    }


    /**
     * Only WX and QQ show a toast, so type 0 tries the QQ package in startShare but shows no
     * message here.
     */
    private fun unInstall(type: Int, context: Context) {
        if (type == WX) {
            ToastUtils.showToast(
                context,
                context.getString(
                    MResource.getIdentifier(
                        context,
                        "string",
                        "a_sdk_string_uninstall_wx"
                    )
                )
            )
        } else if (type == QQ) {
            ToastUtils.showToast(
                context,
                context.getString(
                    MResource.getIdentifier(
                        context,
                        "string",
                        "a_sdk_string_uninstall_qq"
                    )
                )
            )
        }
    }

    interface ShareListener {
        fun success()
        fun fail()
    }
}
