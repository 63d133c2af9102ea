/*
 * Reacts to edits in the chat input. It turns newly typed emoticon tags into images, removes a
 * whole @-mention when its end is deleted, and opens a group member picker when "@" is typed. It
 * also keeps a leading question marker in place. One member dialog is held in a static field and
 * reused until reLoadGroupMemberDialog or release clears it. afterText does its work in a
 * coroutine launched through ActivityLifeOwner on Dispatchers.Main.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.widget.EditText
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.model.ChartInputModel
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

object InputHelper {

    @SuppressLint("StaticFieldLeak")
    private var groupMember: NimGroupMemberDialog? = null

    /**
     * 输入监听出发
     */
    fun afterText(
        isDelete: Boolean,
        activity: Activity,
        s: Editable,
        start: Int,
        count: Int,
        inputModel: ChartInputModel
    ) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {

            //表情
            EmojiReplaceUtil.replaceEmoticons(activity, s, start, count)

            if (isDelete) {
                //@处理
                deleteAit(s, start, count)
            } else {
                // Only a single inserted "@" opens the picker; inserting longer text that contains
                // "@" does not.
                if (s.subSequence(start, start + count).toString() == "@") {
                    inputModel.hideKeyboard()
                    showMemberDialog(activity, inputModel, 0)
                }
            }
        }
    }


    /**
     * 显示@弹框
     */
    fun showMemberDialog(activity: Activity, inputModel: ChartInputModel, aitType: Int) {
        val groupMember = this.groupMember
        if (groupMember == null) {
            // The listener keeps the inputModel and aitType of the call that built the dialog, and
            // later calls reuse that dialog as it is.
            this.groupMember = NimGroupMemberDialog(
                activity,
                2,
                object : NimGroupMemberDialog.AitListener {
                    override fun onAitNimUser(nimUserInfo: NimUserInfo?) {
                        inputModel.onAtMemberListener(nimUserInfo, aitType)
                    }
                })
        } else {
            if (groupMember != null) {
                groupMember.getAitAllCount()
            }
        }
        this.groupMember?.show();
    }

    /**
     * @的删除
     */
    private fun deleteAit(s: Editable?, start: Int, count: Int) {
        s?.let { editable ->
            val curPos = start + count + 1
            // curPos is one past the end of the changed range, and the mention whose recorded
            // curPos equals it is removed. For example, content "@Tom" with curPos 6 deletes
            // indices 2 to 4, which is content.length - 1 characters.
            for (ait in AitManager.aitMap.keys) {
                if (curPos == ait.curPos) {
                    val startDelete = (ait.curPos - ait.content.length).coerceAtLeast(0)
                    val endDelete = (startDelete + ait.content.length - 1).coerceAtMost(s.length)
                    s.delete(startDelete, endDelete)
                    AitManager.aitMap.remove(ait)
                    // The loop stops after one removal, so it does not keep iterating over the
                    // changed key set.
                    break;
                }
            }
        }
    }


    fun checkClickQuestion(activity: Activity, editText: EditText) {
        if (QuestionHelper.INSTANCE.isQuestion()) {
            ActivityLifeOwner.launch(activity, Dispatchers.Main) {
                delay(200)
                // After 200 ms, a cursor inside the first three characters is moved to index 3, or
                // to the end of shorter text.
                if (editText.selectionEnd.coerceAtMost(editText.selectionStart) < 3) {
                    val end = if (editText.text.length < 3) editText.text.length else 3
                    editText.setSelection(end)
                }
            }
        }
    }

    /**
     * 小于末尾点击删除按钮 去除问题标识
     */
    fun deleteQuestion(s: Editable?, start: Int, isDelete: Boolean, editText: EditText) {
        // A delete at position 2 or earlier while a question is active strips the first two
        // characters, turns long click back on and clears the question state.
        if (start <= 2 && isDelete && QuestionHelper.INSTANCE.isQuestion()) {
            s?.let {
                val end = 2.coerceAtMost(it.length)
                it.delete(0, end)
                editText.isLongClickable = true
                QuestionHelper.INSTANCE.deleteTag()
            }
        }
    }

    /**
     * 去除问题标识
     */
    fun deleteInputTag(editText: EditText) {
        val text = editText.editableText
        if (QuestionHelper.INSTANCE.isQuestion()) {
            // Only the first character is removed, clamped so that empty text deletes nothing.
            val end = 1.coerceAtMost(text.length)
            text.delete(0, end)
            editText.isLongClickable = true
            QuestionHelper.INSTANCE.deleteTag()
        }
    }

    fun reLoadGroupMemberDialog(){
        // The dialog is dropped without being dismissed, so the next showMemberDialog builds a
        // fresh one.
        groupMember = null
    }

    fun release() {
        groupMember?.dismiss()
        groupMember = null
    }
}
