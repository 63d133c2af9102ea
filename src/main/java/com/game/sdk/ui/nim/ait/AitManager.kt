/*
 * Tracks @-mentions typed into the chat input box, and builds or reads the "mentions" list that a
 * text message carries in its remote extension. While the user composes a message, aitMap pairs
 * each mention's text and end offset with the chosen member. updateAitIndex keeps those offsets in
 * step with edits and drops mentions that are gone, and createAitJson turns the remaining entries
 * into an account/nickname JSON array. For received messages, getAitInfo, getAitMessage and
 * getAitList parse "mentions" and match it against an account or "all". replaceAitText bolds and
 * colours each "@nickname".
 */
package com.game.sdk.ui.nim.ait

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.util.ContextManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

/**
 * 艾特消息格式示例：
 *
 * “@张三 今天晚上去哪聚一下 @李四 @王五”
 * [
 * {"account":"zhangsan","nickname":"张三"},
 * {"account":"lisi","nickname":"李四"},
 * {"account":"wangwu","nickname":"王五"}
 * ]
 */
object AitManager {
    //艾特结果返回码
    const val RESULT_AIT: Int = 10001
    //消息输入框最多艾特人数
    private const val MAX_AIT_NUM = 8
    //当前输入框中存在的艾特信息，key=内容，value=uid,昵称
    val aitMap: ConcurrentHashMap<AitBean, MemberInfo> by lazy {
        // Keys are data classes whose hash includes the mutable curPos, so a key's curPos may only
        // change while the key is out of the map, as updateAitIndex does.
        ConcurrentHashMap()
    }
    fun createAitJson(message: String): JSONArray {
        val list = ArrayList<AitMessageBean>()
        for ((k, v) in aitMap) {
            val displayName = v?.getNickOrName()
            val account = v?.account
            if(displayName == null) {
                if(message.indexOf("@${"所有人"}") >= 0) {
                    list.add(
                        AitMessageBean(
                            "all",
                            "所有人",
                            "所有人"
                        )
                    )
                }
                continue
            }
            if(message.indexOf("@${displayName}") >= 0) {
                if (!TextUtils.isEmpty(account)) {
                    list.add(
                        AitMessageBean(
                            account!!,
                            displayName,
                            ""
                        )
                    )
                }
            }
        }
        // Gson serialises the beans, so each JSON object holds account, nickname and fromName.
        return JSONArray(GsonUtils.toJson(list))
    }
    /**
     *  刷新输入框中艾特的位置
     */
    fun updateAitIndex(s: CharSequence?) {
        if (s == null) {
            return
        }
        // Each search starts at the previous mention's end, so equal mention texts bind to
        // successive occurrences. For example, in "@A hi @A" the two "@A" keys get curPos 2 and 8.
        var lastIndex = 0
        // 遍历map中的key值
        for (k in aitMap.keys.sortedBy { it.curPos }) {
            // A mention whose text no longer occurs after lastIndex, for example after the user
            // deleted part of it, stops being tracked.
            if(s.indexOf(k.content,lastIndex) < 0){
                aitMap.remove(k)
                continue
            }
            // curPos is the exclusive end offset of the mention text. Because the search above
            // succeeded, index is never -1 here.
            var index = s.indexOf(k.content,lastIndex)+k.content.length
            val curPos = k.curPos
            if (index != -1 && index != curPos) {
                // The key must be removed before curPos changes, or it would be stranded under its
                // old hash.
                val member = aitMap.remove(k)
                k.curPos = index
                if (member != null) aitMap[k] = member
            }
            lastIndex = k.curPos
        }
    }
    /**
     * 判断消息是否为艾特我的
     */
    fun getAitInfo(
        message: IMMessage,
        accountId: String
    ): AitMessageBean? {
        // Returns the first mention naming accountId or "all", with fromName set to the sender's
        // nick, or to "所有人" for "all". Returns null for non-text messages, missing or unparsable
        // mentions, and a sender without a nick.
        val remoteExtension = message.remoteExtension
        if (message.msgType != MsgTypeEnum.text) return null
        if (remoteExtension == null || remoteExtension["mentions"] == null)
            return null
        var mentions: List<AitMessageBean>? = null
        try {
            val mentionsJson =
                if (message.remoteExtension["mentions"] is String) {
                    message.remoteExtension["mentions"] as String
                } else {
                    Gson().toJson(message.remoteExtension["mentions"])
                }
            if (TextUtils.isEmpty(mentionsJson)) {
                return null
            }
            mentions =
                Gson().fromJson(
                    mentionsJson,
                    object : TypeToken<List<AitMessageBean?>?>() {}.type
                )
        } catch (e: Exception) {
            // Parse failures are only printed, so mentions stays null and the method returns null.
            e.printStackTrace()
        }
        if (mentions == null) return null
        for (aitMessageBean in mentions) {
            if (aitMessageBean.account == accountId || aitMessageBean.account == "all") {
                // A matching entry from a sender with an empty nick ends the search with null;
                // later entries are not checked.
                if (TextUtils.isEmpty(message.fromNick)) {
                    return null
                } else {
                    aitMessageBean.run {
                        fromName =
                            if (aitMessageBean.account == "all")
                                "所有人"
                            else
                                message.fromNick
                    }
                    return aitMessageBean
                }
            }
        }
        return null
    }


    /**
     * Scans messages in list order and returns the first text message whose mentions include
     * accountId or "all". Unlike getAitInfo, it does not require a sender nick.
     */
    fun getAitMessage(
        messageList: List<IMMessage>,
        accountId: String
    ): IMMessage? {
        for (message in messageList) {
            if (message.msgType != MsgTypeEnum.text) {
                continue // 只处理 text 消息
            }
            val remoteExtension = message.remoteExtension
            if (remoteExtension == null ||
                remoteExtension["mentions"] == null
            ){
                continue
            }
            var mentions: List<AitMessageBean>? = null
            try {
                val mentionsJson =
                    if (message.remoteExtension["mentions"]
                                is String
                    ) message.remoteExtension["mentions"] as String
                    else Gson().toJson(message.remoteExtension["mentions"])
                if (TextUtils.isEmpty(mentionsJson)) continue
                mentions =
                    Gson().fromJson<List<AitMessageBean>?>(
                        mentionsJson,
                        object : TypeToken<List<AitMessageBean?>?>() {}.type
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (mentions == null) continue

            for (bean in mentions) {
                if (bean.account == accountId || bean.account == "all") {
                    return message
                }
            }
        }
        return null
    }

    /**
     * 获取消息中的at人信息并赋值u
     * [SpannableString]
     */
    fun replaceAitText(text: String, message: IMMessage): SpannableString {
        // Every occurrence of "@nickname" for each parsed mention gets a bold span and a span in
        // the app colour. For example, "@李四 hi @李四" gets spans over [0,3) and [7,10).
        val ace = SpannableString(text)
        val aitList = this.getAitList(message)
        aitList?.forEach {
            val sub = "@${it.nickname}"
            val resultList = findSubStrIndex(text, sub)
            for (i in resultList) {
                val styleSpan = StyleSpan(Typeface.BOLD)
                // The colour resource is looked up by name through the global context for each
                // occurrence.
                val colorId = MResource.getColorID(
                    ContextManager.getGlobalContext(), "youxiaofu_sdk_appColor"
                )
                val color =
                    ContextManager.getGlobalContext().resources.getColor(
                        colorId
                    )
                val textColorSpan = ForegroundColorSpan(color)
                // With INCLUSIVE_INCLUSIVE, text inserted at either edge of the span also takes
                // the style.
                ace.setSpan(
                    textColorSpan,
                    i,
                    i + sub.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                ace.setSpan(styleSpan, i, i + sub.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return ace
    }

    /**
     * Parses the same way as getAitInfo. It returns null for non-text messages, a missing or empty
     * "mentions" value, or any parse exception.
     */
    private fun getAitList(message: IMMessage):  ArrayList<AitMessageBean>? {
        if (message.msgType != MsgTypeEnum.text) return null
        if (message.remoteExtension == null) return null
        if (message.remoteExtension["mentions"] == null) return null
        var mentions = ArrayList<AitMessageBean>()
        try {
            val mentionsJson =
                if (message.remoteExtension["mentions"] is String) {
                    message.remoteExtension["mentions"] as String
                } else {
                    Gson().toJson(message.remoteExtension["mentions"])
                }
            if (TextUtils.isEmpty(mentionsJson)) {
                return null
            }
            mentions =
                Gson().fromJson(
                    mentionsJson,
                    object : TypeToken<ArrayList<AitMessageBean?>?>() {}.type
                )
            return mentions
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * curPos is the end offset of content in the input box. Since equality uses both fields, two
     * mentions with the same text and end offset are one key.
     */
    data class AitBean(var curPos: Int, var content: String)

    data class AitMessageBean(
        var account: String,
        var nickname: String,
        var fromName: String = ""
    )

    /**
     * Stepping one past each hit also finds overlapping matches. For example, "aaa" searched for
     * "aa" yields 0 and 1.
     */
    private fun findSubStrIndex(str: String, subStr: String): List<Int> {
        var index = 0
        val list = ArrayList<Int>()
        while (index <= str.length) {
            val result = str.indexOf(subStr, index)
            if (result != -1) {
                list.add(result)
                index = result + 1
            } else {
                break
            }
        }
        return list
    }
    /**
     * 艾特文本输入框中不足[MAX_AIT_NUM]人时可以继续艾特
     */
    fun checkCanAit() = aitMap.size < MAX_AIT_NUM

    /**
     * 判断文本输入框中是否已经有艾特所有人
     */
    fun isAitAllMessage(): Boolean {
        // Returns true when any tracked mention's text contains "@所有人".
        if (aitMap.size <= 0) return false
        for (k in aitMap.keys) {
            if (k.content.indexOf("@${"所有人"}") >= 0) {
                return true
            }
        }
        return false
    }
}
