/*
 * Shows a full-image push popup described by a PushBean.DataBean. Creating it logs a view through
 * PopBrowsTask, loads newPopImg with Glide and wires the close icon and image taps. settings then
 * blocks back-key and outside-touch dismissal, and for non-closeable popups it removes the float
 * view and raises SDKAppService.isDialogLock. Tapping the image jumps to the configured link and
 * marks the push as read.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.PushBean
import com.game.sdk.task.LoginPopupTask
import com.game.sdk.ui.asyTask.ClickPopupTask
import com.game.sdk.ui.asyTask.PopBrowsTask
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource

class ImgPushDialog(private var mActivity: Activity, private var mPushBean: PushBean.DataBean) :
    Dialog(mActivity, MResource.getIdentifier(mActivity, "style", "YXFImgCustomDialog")) {

    /**
     * Guards the click report so ClickPopupTask runs at most once per dialog instance, however
     * often the image is tapped.
     */
    private var isRecord = false
    private lateinit var mView: View
    private lateinit var ivClose: ImageView
    private lateinit var ivContent: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_pop_activity"), null) as ViewGroup
        setContentView(mView)
        initViewAndData()
        settings()
    }

    private fun initViewAndData() {
        //浏览记录
        PopBrowsTask(mPushBean.id).execute()

        ivClose = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_iv_close"))
        ivContent = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_pop_url"))

        Glide.with(mActivity).load(mPushBean.newPopImg).into(ivContent)
        // Only closeable == 1 shows the icon; 0 or any other value hides it.
        ivClose.visibility = if (mPushBean.closeable != 1) View.GONE else View.VISIBLE
        ivClose.setOnClickListener {
            dismiss()
        }

        ivContent.setOnClickListener {
            //可关闭时点击即关闭弹窗
            if (mPushBean.closeable == 1) {
                dismiss()
            }

            JumpKit.jump(mActivity, mPushBean.linkType, mPushBean.linkUrl, 10)
            //记录点击%推送弹窗
            LoginPopupTask.addReadFlag(mActivity, mPushBean)

            // popup_id is written to the shared SDKAppService just before ClickPopupTask starts,
            // since that task is given only the activity.
            if (!isRecord) {
                isRecord = true
                SDKAppService.popup_id = mPushBean.id
                ClickPopupTask(mActivity).execute()
            }
        }
    }

    fun settings() {
        //动画
        window!!.setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation"))
        //返回键不关闭Dialog
        setCancelable(false)
        //SDK：事件外部点击不会关闭（即点击外部无效）
        setCanceledOnTouchOutside(false)

        // Only exactly 0 takes the lock path, so a value such as 2 neither shows the close icon
        // nor sets the lock.
        if (mPushBean.closeable == 0) {
            GameSDKApi.getInstance(mActivity).removeFloatView()
            //SDK：锁屏功能开启
            SDKAppService.isDialogLock = true
        }
    }
}
