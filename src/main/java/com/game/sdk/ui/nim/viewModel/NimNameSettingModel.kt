/*
 * Requests the game nicknames for a team, tagged with the SDK's game id, and hands the result
 * straight to the caller's callback.
 */
package com.game.sdk.ui.nim.viewModel

import com.game.sdk.SDKAppService
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.GetGameNickTask
import com.game.sdk.ui.nim.bean.GameNickBean

class NimNameSettingModel {
    fun getGameNickNames(tid: String, callback: IBaseCallBack<GameNickBean>) {
        GetGameNickTask(SDKAppService.gameid, tid, callback).execute()
    }
}
