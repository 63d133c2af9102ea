/*
 * Only newVersionVisitor lacks a default, so every construction must pass it.
 */
package com.game.sdk.bean.chart

class VisitorBean (
    var accid: String = "",
    var status: Int = 0,
    var token: String = "",
    var tid: String = "",
    var roomId: String = "",
    var visitor: Int = 0,
    var newVersionVisitor:Int
)
