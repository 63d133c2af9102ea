/*
 * Binds one row of a team member list in a RecyclerView. setData first takes an official badge URL
 * from the member's NIM extension map, then setMemberInfo fills the row: Glide loads the avatar
 * and badge, a status label is shown, and a role tag is chosen from roleType. Holders are reused,
 * so setMemberInfo first puts the mention counter, head area and name margin back to their
 * defaults, and only then lets the role branch change them. Taps are wired separately through
 * clickItem.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.game.sdk.ui.nim.chat.adapter.NimMemberListAdapter
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.ViewExFun
import com.netease.nimlib.sdk.team.constant.TeamMemberType

class NimMemberHolder(var view: View) : RecyclerView.ViewHolder(view) {
  private val ivHead: CircleImageView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_iv_head_icon"))
  private val tvName: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_name"))
  private val tvAitTimes: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_ait_times"))
  private val tvRoleName: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_role_name"))
  private val vSpace: View = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_view_space"))

  //官方头像
  private val ivOfficial: ImageView = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_iv_official"))

  //点击事件
  private val itemGroup: LinearLayout = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_item_group"))

  private val rlHead: RelativeLayout = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_rl_head"))

  // 在线状态
  private val tvOnlineStatus: TextView = view.findViewById(MResource.getIdentifier(view.context, "id", "tv_online_status"))

  /**
   * Reads the layout's start margin once, when the holder is built, so each bind can restore it
   * after the everyone row has changed it to 17dp.
   */
  private val defaultNameMarginStart: Int = (tvName.layoutParams as LinearLayout.LayoutParams).marginStart

  fun setData(bean: MemberInfo, viewSpace: Boolean) {
    // A missing "image" gives no badge. officialImg is only ever
    // set here, never cleared.
    bean.nimUser?.extensionMap?.let {
      //官方图标
      if (it["type"] != 0) {
        // An empty string counts as "no badge", because setMemberInfo tests it with
        // TextUtils.isEmpty.
        bean.officialImg = it["image"]?.toString() ?: ""
      }
    }

    setMemberInfo(bean, viewSpace)
  }

  @SuppressLint("SetTextI18n")
  private fun setMemberInfo(bean: MemberInfo, viewSpace: Boolean) {
    view.context?.let {
      // The avatar is loaded only when nimUser is present.
      bean.nimUser?.let { user ->
        Glide.with(view.context)
            .load(user.avatar)
            .placeholder(MResource.getIdentifier(view.context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
            .into(ivHead)
      }

      // This text is replaced by bean.name further down for the everyone row.
      tvName.text = bean.getNickAndServerName(it)

      if (!TextUtils.isEmpty(bean.officialImg)) {
        ivOfficial.visibility = View.VISIBLE
        Glide.with(it).load(bean.officialImg).placeholder(MResource.getIdentifier(view.context, "drawable", "a_sdk_nim_ic_loading_placeholder")).into(ivOfficial)
      } else {
        ivOfficial.visibility = View.GONE
      }

      // Status 0 hides the label. Status 1 uses the FFA51E color resource, and any other nonzero
      // status uses the 13D26A one.
      ViewExFun.set_visibility(tvOnlineStatus, bean.status != 0)
      if (bean.status != 0) {
        tvOnlineStatus.text = bean.getStatusMsg()
        val color = if (bean.status == 1) "youxiaofu_sdk_color_FFFFA51E" else "youxiaofu_sdk_color_FF13D26A"
        tvOnlineStatus.setTextColor(ContextCompat.getColor(it, MResource.getColorID(it, color)))
      }
    }
    // These resets must run before the role branch, because that branch hides the head, moves the
    // name and shows the counter only for the everyone row.
    tvAitTimes.visibility = View.GONE
    rlHead.visibility = View.VISIBLE
    val nameParams = tvName.layoutParams as LinearLayout.LayoutParams
    nameParams.marginStart = defaultNameMarginStart
    tvName.layoutParams = nameParams

    when (bean.roleType) {
      TeamMemberType.Owner -> {
        // An Owner-typed entry whose letter is "全体成员" is the everyone-mention row. It has no
        // avatar or role tag, its name is indented by 17dp, and it shows the remaining count:
        // aitAllCount 3 renders "剩余3次" with the 3 in #FF9D00.
        if (bean.letter == "全体成员") {
          rlHead.visibility = View.GONE
          tvName.text = bean.name
          val layoutParams = tvName.layoutParams as LinearLayout.LayoutParams
          layoutParams.marginStart = DimensionUtil.dip2px(view.context, 17)
          tvName.layoutParams = layoutParams
          tvRoleName.visibility = View.GONE
          tvAitTimes.visibility = View.VISIBLE
          tvAitTimes.text = Html.fromHtml("剩余<font color='#FF9D00'>${bean.aitAllCount}</font>次")
        } else {
          tvRoleName.visibility = View.VISIBLE
          tvRoleName.text = "群主"
          tvRoleName.background = ContextCompat.getDrawable(view.context, MResource.getIdentifier(view.context, "drawable", "a_sdk_nim_shape_gradient_ff6b6b_to_ffb736"))
        }
      }
      TeamMemberType.Manager -> {
        tvRoleName.visibility = View.VISIBLE
        tvRoleName.text = "管理员"
        tvRoleName.background = ContextCompat.getDrawable(view.context, MResource.getIdentifier(view.context, "drawable", "a_sdk_nim_shape_gradient_50b9c0_to_86d7dc"))
      }
      else -> tvRoleName.visibility = View.GONE
    }

    // The spacer view is shown only when the caller passes viewSpace as true.
    if (viewSpace) vSpace.visibility = View.VISIBLE else vSpace.visibility = View.GONE
  }

  //type == 2 时可以点击
  fun clickItem(bean: MemberInfo, type: Int, listener: NimMemberListAdapter.OnItemClick) {
    // For any other type, no listener is set here.
    if (type == 2) {
      itemGroup.setOnClickListener {
        listener.onClickItem(bean)
      }
    }
  }
}
