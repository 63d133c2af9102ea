/*
 * Response bean whose data field holds a single VisitorBean record.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class CheckInRoomBean(var data: VisitorBean) : BaseBean() {

}
