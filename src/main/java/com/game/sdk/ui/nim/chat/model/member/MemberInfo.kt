/*
 * Holds one team member's display data, copied from the constructor into mutable properties. It
 * also builds display text: the nickname with a fallback to the name, an HTML label with the game
 * server name in color, and a status string.
 */
package com.game.sdk.ui.nim.chat.model.member

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.game.sdk.ui.nim.bean.GameServer
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class MemberInfo(groupId: String?, account: String?, name: String?, letter: String?, nimUser: NimUserInfo?,
                 roleType: TeamMemberType,nickName:String?,officialImg:String,nimTeamMember:TeamMember?) {

  var aitAllCount: Int = 0

  /**
   * getStatusMsg treats only 1 as in-game (游戏中); every other value shows online (在线).
   */
  var status = 0

    /**
     * Sort key for PinyinComparator, where "@" sorts first and "#" sorts last.
     */
    var letter: String? = ""

   var roleType: TeamMemberType?=TeamMemberType.Normal

    var officialImg = ""

    var groupId: String? = null

    var account: String? = null

    var name: String? = null

    var nimUser: NimUserInfo? = null

    var nickName: String? = null

    var nimTeamMember: TeamMember? = null

  init {
      this.groupId = groupId
      this.account = account
      this.name = name
      this.letter = letter
      this.nimUser = nimUser
      this.roleType = roleType
      this.nickName = nickName
      this.officialImg = officialImg
      this.nimTeamMember = nimTeamMember
  }

    /**
     * A null or empty nickName falls back to name, which may itself be null.
     */
    fun getNickOrName() = if (TextUtils.isEmpty(nickName)) name else nickName

    fun getNickAndServerName(context:Context):Spanned{
        var nickAndServerName: String? = ""
        // The name is HTML-encoded because the result goes through Html.fromHtml, so markup in a
        // name is shown as text.
        val nickName = getNickOrName()?.let { TextUtils.htmlEncode(it) }

        var serverName = ""
        // The server name comes from the "gameServer" JSON in the team member extension; if it is
        // missing or yields no name, only the nickname is shown.
        val gameServer = nimTeamMember?.extension?.get("gameServer")
        if (gameServer != null) {
            val info = GsonUtils.fromJson(gameServer.toString(), GameServer::class.java)
            serverName = info?.serverName ?: ""
        }
        if (StringUtil.isEmpty(serverName))
        {
            nickAndServerName = nickName
        }
        else {
            val colorID = MResource.getColorID(context,"youxiaofu_sdk_color_FF191B1B")
            // Builds the nickname, a hyphen, and then the encoded server name inside a font tag
            // with the resolved color value.
            nickAndServerName = nickName + "-<font color='${ContextCompat.getColor(context, colorID)}'>" + TextUtils.htmlEncode(serverName) + "</font>"
        }

        return Html.fromHtml(nickAndServerName)
    }

    fun getStatusMsg(): String = if (status==1)"游戏中" else "在线"

}
