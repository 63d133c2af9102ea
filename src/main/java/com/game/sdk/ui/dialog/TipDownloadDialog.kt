/*
 * Shows a prompt that cannot be dismissed by back or outside taps and either starts an APK
 * download or, when type is 2, offers to install an APK that is already downloaded. onCreate
 * inflates the layout, and initView then looks up the views and wires the buttons. The download
 * button reads the URL and file name from ApkInfoUtil. In download mode it also stores downSite in
 * SpUtil under "down_site" before passing the URL to DownLoadUtil. After setup, the dialog is
 * handed to GameSDKApi.getNimDialogWindow unless downSite is 9, 10 or 11.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.GameSDKApi
import com.game.sdk.util.ApkInfoUtil
import com.game.sdk.util.Constants
import com.game.sdk.util.DownLoadUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils

class TipDownloadDialog(context: Activity, var type: Int, var downSite: Int) :
    Dialog(
        context,
        MResource.getIdentifier(
            context,
            "style",
            "YXFcustomDialog"
        )
    ) {
    // Dialog.getContext() is final, so the getter gets its own JVM name
    @get:JvmName("getContext_2")
    var context: Activity = context
    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mView must be assigned here, before initView runs, because initView finds every child
        // view through it, and reading a lateinit property before assignment throws.
        mView = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(
                context,
                "a_sdk_dialog_tip_download"
            ), null
        )
        setContentView(mView)
        initView()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Sites 9, 10 and 11 skip this call; any other value, for example 3, passes this dialog to
        // getNimDialogWindow.
        if (downSite != 9 && downSite != 10 && downSite != 11) {
            GameSDKApi.getInstance(context).getNimDialogWindow(this)
        }
    }

    private fun initView() {
        val tvTitle = mView.findViewById<TextView>(
            MResource.getIdentifier(
                context,
                "id",
                "tv_title"
            )
        )
        val tvCancel = mView.findViewById<TextView>(
            MResource.getIdentifier(
                context,
                "id",
                "tv_cancel"
            )
        )
        val tvDown = mView.findViewById<TextView>(
            MResource.getIdentifier(
                context,
                "id",
                "tv_down"
            )
        )

        // Only type 2 replaces the title and button text, picking the title by
        // Constants.isSouFuPlatform; every other type keeps the texts from the layout.
        if (type == 2) {
            if (Constants.isSouFuPlatform) {
                tvTitle.text = "已下载搜服神器手游APP，是否前往安装"
            } else {
                tvTitle.text = "已下载游小福手游APP，是否前往安装"
            }
            tvDown.text = "去安装"
        }
        tvCancel.setOnClickListener { dismiss() }
        tvDown.setOnClickListener {
            val apkInfo = ApkInfoUtil.getInstance(context)
            val url = apkInfo.url
            // This check runs for both modes, so an empty or null URL also blocks the install
            // branch, which never uses the URL.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(context, "下载链接获取失败")
                dismiss()
                return@setOnClickListener
            }
            if (type == 2) {
                DownLoadUtil.getInstance().installApk(ApkInfoUtil.getInstance(context).fileName)
            } else {
                SpUtil.setDownSite(context, "down_site", downSite)
                DownLoadUtil.getInstance().startDownload(
                    url,
                    ApkInfoUtil.getInstance(context).fileName
                )
                ToastUtils.showToast(context, "开始下载")
            }
            // Both the install path and the download path close the dialog after handing off the
            // work.
            dismiss()
        }
    }
}
