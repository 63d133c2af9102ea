/*
 * Relays a user-info result to OnUserInfoCallback. getUserInfo receives the first returned user
 * whose account equals the requested one. onFailed runs when none match, the list is null or
 * empty, or the request fails or throws.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class UserInfoCallback(private val account: String, private val callback: ReceiverUtil.OnUserInfoCallback):
        RequestCallback<List<NimUserInfo>> {
    override fun onSuccess(param: List<NimUserInfo>?) {
        if (param.isNullOrEmpty().not()) {
            for (it in param!!) {
                if (it.account == account) {
                    callback.getUserInfo(it)
                    return
                }
            }
        }
        callback.onFailed()
    }

    override fun onFailed(code: Int) {
        callback.onFailed()
    }

    override fun onException(exception: Throwable?) {
        callback.onFailed()
    }

}
