/*
 * Counts down a chat mute period. On each tick, the remaining time is written into the model's
 * mute-time text view through a format string resource. When the countdown finishes, it runs a
 * task that asks to set the mute status to 0 for the model's team and account.
 */
package com.game.sdk.ui.nim.chat.model

import android.os.CountDownTimer

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.asyTask.NimSetMuteStatusTask
import com.game.sdk.util.MResource
import com.game.sdk.util.TimeUtils

class MuteCountDownTimer(
    private val model: ChartInputModel,
    private val time: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * The model leaves the muted state only when the task returns code 0. Any other code, a null
     * result or a failure leaves it muted, and the user sees no message.
     */
    override fun onFinish() {
        NimSetMuteStatusTask(model.getTid(), model.getAccId(), 0, object : IBaseCallBack<BaseBean?> {
            override fun onSuccess(params: BaseBean?) {
                if (params?.code == 0) {
                    model.cancelMute()
                }
            }

            override fun onFail(msg: String?) {}
        }).execute()
    }

    override fun onTick(millisUntilFinished: Long) {
        model.nimTvMuteTime.text = String.format(
            model.activity.getString(
                MResource.getIdentifier(
                    model.activity,
                    "string",
                    "a_sdk_string_mute_time"
                )
            ),
            TimeUtils.milli2ResidueStr(millisUntilFinished)
        )
    }

}
