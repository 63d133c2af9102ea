/*
 * Takes the user out of visitor mode when clicked. It logs out of NIM, registers a login callback,
 * and then re-enters the current group if a tid is set. After login succeeds, the visitor status
 * is cleared only while the join-group text is visible, and the floating group chat view is
 * rebuilt.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View

import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.nim.manager.NimManager

internal class VisitorLayoutClickListener(model: ChartInputModel) : View.OnClickListener {
    private val model:ChartInputModel

    init {
        this.model = model
    }
    override fun onClick(v: View) {
        NimManager.INSTANCE.nimLogout()
        NimManager.INSTANCE.setLoginCallback(object : NimManager.NimLoginCallback {
            override fun onSuccess() {
                if (model.tvIntoGroup.visibility == View.VISIBLE) {
                    NimManager.INSTANCE.setVisitorStatus(false)
                }
                FloatManager.getInstance(model.activity).onReInitGroupChatView()
            }
        })
        NimManager.INSTANCE.currentTid?.let {
            NimManager.INSTANCE.enterGroup(model.activity, model.mListener, false, 0, it)
        }
    }

}
