/*
 * Sets a reply bean's nickname to the sender's name followed by a colon. If no user info is found,
 * the nickname stays unchanged.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.netease.nimlib.sdk.msg.model.IMMessage

suspend fun ReplayBean.updateReplayNickname(message: IMMessage) {
    ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount)?.let {
        this.nickName = "${it.name}:"
    }
}
