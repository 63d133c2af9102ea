/*
 * Holds one chat user's display data and builds styled nickname and server-name text for message
 * rows. Both builders HTML-escape the values before parsing, so markup inside a name shows as
 * literal characters.
 */
package com.game.sdk.ui.nim.bean

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil

data class MessageUserBean(
    var nickName: String,
    var url: String?,
    var ida: String?,
    var idaType: Int?,
    var labelList: List<String>?,
    var frameImg: String?="",
    var officialImg: String?="",
    var serverName:String=""
){
    fun showIda():Boolean {
        // Returns false when ida is null or empty.
        return !TextUtils.isEmpty(ida)
    }
    fun showLeftServerName(context: Context):Spanned{
        // Without a server name, only the escaped nickname is shown, with no dash or color.
        if (StringUtil.isEmpty(serverName)){
            return Html.fromHtml(TextUtils.htmlEncode(nickName))
        }else{
          val color = ContextCompat.getColor(context, MResource.getColorID(context , "youxiaofu_sdk_color_FF191B1B"))
            // Example: nickname Bob and server S1 give "Bob-S1", with S1 in the looked-up color.
            return Html.fromHtml("${TextUtils.htmlEncode(nickName)}-<font color='$color'>${TextUtils.htmlEncode(serverName)}</font>")
        }
    }
    fun showRightServerName(context: Context):Spanned{
        if (StringUtil.isEmpty(serverName)){
            return Html.fromHtml(TextUtils.htmlEncode(nickName))
        }else{
            val color = ContextCompat.getColor(context, MResource.getColorID(context , "youxiaofu_sdk_color_FF191B1B"))
            // Mirror of the left version: server first, so the same values give "S1-Bob".
            return Html.fromHtml("<font color='$color'>${TextUtils.htmlEncode(serverName)}</font>-${TextUtils.htmlEncode(nickName)}")
        }
    }
}
