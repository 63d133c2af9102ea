/*
 * Wraps the online user list response; data may be null.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class NimOnlineUserDataBean(var data: NimOnlineUserListBean?) : BaseBean()
