/*
 * Fetches the online member list for the team currently selected in NimManager and passes the
 * online total and the list to the callback on the main thread.
 */
package com.game.sdk.ui.nim.viewModel

import android.os.Handler
import android.os.Looper
import com.game.sdk.bean.chart.NimOnlineUserDataBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.domain.NimMembersCallback
import com.game.sdk.task.GetNimOnlineUserListTask
import com.game.sdk.ui.nim.manager.NimManager

/**
 * 全部群成员
 */
class NimMembersModel {
    val handler = Handler(Looper.getMainLooper())
    fun initOnLineData(callBack: NimMembersCallback) {
        // When no current team id is set, no request is made and the callback is never called.
        NimManager.INSTANCE.currentTid?.let {
            GetNimOnlineUserListTask(it, 0, object : IBaseCallBack<NimOnlineUserDataBean> {
                override fun onSuccess(params: NimOnlineUserDataBean?) {
                    val total =
                        if (params == null) 0 else if (params.data == null) 0 else params.data!!.onlineTotal
                    // If the response or its data list is null, the callback gets no call at all,
                    // even though total has already fallen back to 0.
                    val list = params?.data?.dataList ?: return
                    handler.post {
                        callBack.updateData(total, list)
                    }

                }

                override fun onFail(msg: String?) {
                    // A null failure message is passed on as an empty string.
                    val msg_ = msg?.toString() ?: ""
                    handler.post {
                        callBack.fail(msg_)
                    }

                }
            }).execute()
        }

    }

}
