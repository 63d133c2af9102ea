/*
 * Shows a two-button confirm dialog. The constructor takes its theme from styleName or falls back
 * to YXFcustomDialog. onCreate inflates the layout, lets GameSDKApi place the window, and then
 * binds the texts and click handlers. Either button first notifies the optional ClickListen and
 * only then dismisses the dialog.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.game.sdk.GameSDKApi
import com.game.sdk.util.MResource
import com.game.sdk.util.Util

/**
 * 通用双选项提示框。
 */
class CommentTwoOptionDialog(var context: Activity, var tip: String = "", var yesString: String? = null, var cancelString: String? = null, var listen: ClickListen? = null, var content: String? = null, var styleName: String? = null) : Dialog(context, MResource.getIdentifier(context, "style", styleName
    ?: "YXFcustomDialog")) {

    /**
     * Stays null until onCreate inflates the layout, and initView reads every child view from it,
     * so initView must run after that inflate.
     */
    private var mView: View? = null
    private var mYes: TextView? = null
    private var mCancel: TextView? = null
    private var mTitle: TextView? = null
    private var mTvContent: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_common_two_option"), null)

        setContentView(mView)

        initGravity()

        initView()
    }

    /**
     * 初始化对话框位置
     */
    private fun initGravity() {
        GameSDKApi.getInstance(context).getNimDialogWindow(this)
    }


    private fun initView() {

        if (mView != null) {
            mYes = mView!!.findViewById(MResource.getIdentifier(mView!!.context, "id", "tv_yes"))
            mCancel = mView!!.findViewById(MResource.getIdentifier(mView!!.context, "id", "tv_cancel"))
            mTitle = mView!!.findViewById(MResource.getIdentifier(mView!!.context, "id", "tv_title"))
            mTvContent = mView!!.findViewById(MResource.getIdentifier(mView!!.context, "id", "a_sdk_tv_content"))
            // A null yesString or cancelString leaves whatever text the layout defines on that
            // button.
            if (yesString != null) {
                mYes?.text = yesString
            }
            if (cancelString != null) {
                mCancel?.text = cancelString
            }

            mTitle?.text = tip

            // With body text, the title becomes a 15sp heading above a visible content view.
            // Without it, the title alone carries the message at 12sp and the content view is
            // removed from the layout.
            if (!Util.isEmpty(content)) {
                mTitle?.textSize = 15f
                mTvContent?.visibility = View.VISIBLE
                mTvContent?.text = content
            } else {
                mTitle?.textSize = 12f
                mTvContent?.visibility = View.GONE
            }
        }

        // The handler is set even when listen is null, so the button still closes the dialog.
        mYes?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listen != null) {
                    listen!!.onYes(this@CommentTwoOptionDialog)
                }
                dismiss()

            }
        })

        mCancel?.setOnClickListener {
                if (listen != null) {
                    listen!!.onCancel(this@CommentTwoOptionDialog)
                }
                dismiss()

        }

    }

    interface ClickListen {
        fun onYes(dialog: Dialog)
        fun onCancel(dialog: Dialog)
    }
}
