/*
 * Bridges a user-info request to a coroutine. On success it resumes with the first returned user
 * whose account matches; no match, failure or an exception resumes with null.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class SuspendUserInfoCallback(
        private val continuation: Continuation<NimUserInfo?>,
        private val util: ReceiverUtil,
        private val account: String): RequestCallback<List<NimUserInfo>>{
    override fun onSuccess(param: List<NimUserInfo>?) {
        if (param.isNullOrEmpty().not()) {
            for (it in param!!) {
                if (it.account == account) {
                    continuation.resume(it)
                    // Returning here keeps the continuation from being resumed a second time
                    // below.
                    return
                }
            }
        }
        continuation.resume(null)
    }

    override fun onFailed(code: Int) {
        continuation.resume(null)
    }

    override fun onException(exception: Throwable?) {
        continuation.resume(null)
    }
}
