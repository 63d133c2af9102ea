/*
 * Wraps callback-style member and user lookups as suspend functions. getMemberList returns the
 * member map already held by NimManager and only asks the server when that map is empty, caching
 * what comes back. getAllUserInfo merges the user service's local records into one map that lives
 * on the shared INSTANCE across calls.
 */
package com.game.sdk.ui.nim.chat.model.member.utils

import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GroupMemberViewUtil {
    private val account2UserMap = HashMap<String, NimUserInfo>()

    /**
     * Every path resumes the continuation once: the early return stops a cached hit from also
     * starting a server request.
     */
    suspend fun getMemberList() = suspendCoroutine<List<Any>?> {
        val memberMap = NimManager.INSTANCE.teamMemberMap
        if (memberMap.isNotEmpty()) {
            it.resume(memberMap.values.toList())
            return@suspendCoroutine
        }
        NimManager.INSTANCE.getGroupMemberList(object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                if (code == 0) {
                    it.resume(null)
                } else {
                    if (result != null) {
                        NimManager.INSTANCE.setGroupMemberInfo(result)
                    }
                    it.resume(result)
                }
            }
        })
    }

    /**
     * Resumes synchronously and hands back the same mutable map each time, so callers see entries
     * added by later calls.
     */
    suspend fun getAllUserInfo() = suspendCoroutine<Map<String, NimUserInfo>> {
        val userInfoList = NIMClient.getService(UserService::class.java).allUserInfo
        if (userInfoList.isNullOrEmpty()) {
            it.resume(account2UserMap)
            return@suspendCoroutine
        }
        for (userInfo in userInfoList) {
            val account = userInfo.account
            // An account already stored keeps its first record, and later entries for it are
            // ignored.
            if (account2UserMap.containsKey(account).not()) {
                account2UserMap[account] = userInfo
            }
        }
        it.resume(account2UserMap)
    }

    companion object {
        val INSTANCE: GroupMemberViewUtil by lazy {
            GroupMemberViewUtil()
        }
    }
}
