/*
 * Title row with an id, optional message text and sort value.
 */
package com.game.sdk.bean.chart

data class ImTitle(var id: Int,
                   var message:String?,
                   var sort:Int)
