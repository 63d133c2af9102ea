/*
 * Builds a preview of up to five team members with display names, running on the main thread under
 * the given activity's lifecycle. It then reports the full team size, the current account's name
 * and the preview list to the callback.
 */
package com.game.sdk.ui.nim.viewModel

import android.app.Activity
import android.text.TextUtils
import com.game.sdk.domain.SettingMembersCallback
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.utils.GroupMemberViewUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.team.model.TeamMember
import kotlinx.coroutines.Dispatchers

class NimSettingModel {

    private var data: MutableList<MemberInfo> = mutableListOf()


    fun getNimGroupMembers(activity: Activity, mCallback: SettingMembersCallback) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            val team = GroupMemberViewUtil.INSTANCE.getMemberList()
            val nicks = GroupMemberViewUtil.INSTANCE.getAllUserInfo()

            // Stays empty when there is no current account or it has no entry in the user info
            // map.
            var ownerName = ""
            NimManager.INSTANCE.currentAccount?.let { account ->
                nicks[account]?.let {
                    ownerName = it.name
                }
            }
            if (team != null && !team.isEmpty()) {
                for (i in 0 until team.size) {//获取前5个成员
                    val member = team[i] as TeamMember
                    // Members with no user info are skipped, so they do not count toward the five.
                    nicks[member.account]?.let {
                        var name = it.name
                        // A non-empty team nickname replaces the user's own name.
                        if (!TextUtils.isEmpty(member.teamNick)) {
                            name = member.teamNick
                        }
                        data.add(
                            MemberInfo(
                                member.tid, it.account, name, "",
                                nicks[member.account], member.type, member.teamNick, "",
                                member
                            )
                        )

                    }
                    // Stops the scan at five entries; team.size still reports the full member
                    // count.
                    if (data.size == 5) break
                }
                mCallback.callback(team.size, ownerName, data)
            } else {
                // A null or empty team reports a size of zero.
                mCallback.callback(0, ownerName, data)
            }

        }
    }

}
