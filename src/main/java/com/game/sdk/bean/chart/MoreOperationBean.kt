/*
 * Flags describing a message and which actions to offer for it.
 */
package com.game.sdk.bean.chart

data class MoreOperationBean(
        val isManager: Boolean,
        val showCopy: Boolean,
        val showRevoke: Boolean,
        val isMyMessage: Boolean,
        val showReplay: Boolean
)
