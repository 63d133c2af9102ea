/*
 * Renders a text chat message inside the frame from MessageBaseViewHolder, along with an optional
 * quoted reply and an answer count. The text passes through @-mention replacement, then emoticon
 * replacement, then question-span marking, each step taking the previous result. The bubble
 * depends on the sender's user-info extensions, fetched through a callback. Each callback compares
 * boundUuid with this message's uuid, so a recycled holder ignores results meant for an earlier
 * message.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.BubbleHelper
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.NumberUtils
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class TextViewHolder<V : View>(mView: V, context: Context) :
    MessageBaseViewHolder<V>(mView, context) {
    override fun initContent(message: IMMessage, context: Context) {
        val flContent = flContent
        // The text layout is inflated into flContent only on the first bind, and later binds reuse
        // that child.
        if (flContent.childCount == 0) {
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context,"a_sdk_nim_text_item"), flContent, true)
        }
        val tvContent =
            flContent
                .findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_message_tv_content"))
        val msgContent = message.content

        // A null content leaves whatever text the recycled view already held.
        msgContent?.let {
            val replaceAitText = AitManager.replaceAitText(it, message)
            val emoticons = EmojiReplaceUtil.replaceEmoticons(context, replaceAitText)
            val problemSpan = QuestionHelper.INSTANCE.replaceProblemSpan(context, message, emoticons)
            tvContent.text = problemSpan
        }

        addQuestionTag(message)
        val contentRoot = contentRoot
        // With no content root, no background or bubble is applied.
        if (contentRoot != null) {
            val contentBg = generateBackground(context)
            initBubble(message,context, contentRoot, tvContent, contentBg)
        }
    }

    private fun generateBackground(context:Context): Drawable {
        // Left-side messages get the white rounded shape and all others get the second rounded
        // shape.
        return if (isLeft){
            ContextCompat.getDrawable(context,MResource.getIdentifier(context,"drawable","a_sdk_nim_shape_white_r10"))!!
        }else{
            ContextCompat.getDrawable(context,MResource.getIdentifier(context,"drawable","a_sdk_nim_shape_c3e3e5_r10"))!!
        }
    }

    private fun initBubble(
        message: IMMessage,
        context: Context, contentRoot: View, content: TextView, contentBg: Drawable
    ) {
        // The bubble depends on the sender's user info from a callback. On failure the default
        // bubble is applied.
        ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount, object : ReceiverUtil.OnUserInfoCallback {
            override fun getUserInfo(userInfo: NimUserInfo) {
                // The holder may have been rebound while user info was loading, and then this
                // result is discarded.
                if (boundUuid != message.uuid) return
                val extensionMap = userInfo.extensionMap
                if (extensionMap == null){
                    showDefaultBubble(context,contentRoot,content,contentBg)
                    return
                }
                val bubbleFrameImg = extensionMap["bubbleFrameImg"]
                val bubbleTimeType = extensionMap["bubbleTimeType"]
                val bubbleValEndTime = extensionMap["bubbleValEndTime"]
                val bubbleFontColor = extensionMap["bubbleFontColor"]
                //bubbleFrameImg>>>气泡id => bubbleTimeType>>>气泡类型 bubbleValEndTime>>>气泡有效期bubbleFontColor>>>气泡字体颜色
                if (bubbleFrameImg == null || bubbleTimeType == null || bubbleValEndTime == null || StringUtil.isEmpty(
                        bubbleFrameImg.toString()
                    ) || (NumberUtils.toInt(bubbleTimeType) != 2 && NumberUtils.toLong(
                        bubbleValEndTime
                    )*1000 < System.currentTimeMillis())
                ) {
                    // This branch runs when the frame image, type or end time is missing, or when
                    // the image is empty. It also runs when the type is not 2 and the end time,
                    // read as seconds and multiplied by 1000, is already past. For example, type 1
                    // with end time 1000 gives 1,000,000 ms, which is past, so the default is
                    // used. Type 2 never expires.
                    showDefaultBubble(context,contentRoot,content,contentBg)
                    return
                }
                try{
                    // A missing or unparseable font color makes Color.parseColor throw, and a null
                    // value becomes the string "null", which also throws. Either case falls back
                    // to the default content color.
                    val parseColor = Color.parseColor(bubbleFontColor.toString())
                    content.setTextColor(parseColor)
                } catch (e : Exception){
                    content.setTextColor(ContextCompat.getColor(context,MResource.getColorID(context, "youxiaofu_sdk_font_content")))
                }
                // The frame image id is appended to a fixed base URL, and the plain shape
                // background is passed along with it.
                BubbleHelper.setupBubble(
                    contentRoot,
                    "https://cdn.example/images/auto_increment/" + bubbleFrameImg,
                    contentBg
                )
            }

            override fun onFailed() {
                if (boundUuid != message.uuid) return
                showDefaultBubble(context,contentRoot,content,contentBg)
            }
        })

    }
    /**
     * Applies the shape background, 13dp padding on every side and the default content text color.
     * This resets any custom bubble left from a previous bind.
     */
    private fun showDefaultBubble(context:Context,contentRoot: View, content: TextView,contentBg: Drawable){
        contentRoot.background = contentBg
        val padding = DimensionUtil.dip2px(context, 13)
        contentRoot.setPadding(padding,padding,padding,padding)
        content.setTextColor(ContextCompat.getColor(context,MResource.getColorID(context, "youxiaofu_sdk_font_content")))
    }

    private fun addQuestionTag(message: IMMessage) {
        if (QuestionHelper.INSTANCE.checkIsQuestionMessage(message)) {
            // The tag holds the message uuid for question messages and the Int 1 otherwise.
            itemView.tag = message.uuid
        } else {
            itemView.tag = 1
        }
    }

    /**
     * Reads the "replay_message" JSON string from the remote extension into a ReplayBean. If there
     * is no extension or no such key, the reply area is hidden. If parsing yields null, the method
     * returns without changing the reply visibility.
     */
    override fun initReplayContent(message: IMMessage, context: Context) {
        val remoteExtension = message.remoteExtension
        if (remoteExtension!=null){
            val replayMessage = remoteExtension["replay_message"]
            if (replayMessage!=null){
                val replayBean = GsonUtils.fromJson(replayMessage as String, ReplayBean::class.java)
                if (replayBean == null) return
                setReplay(replayBean.haveReplay())
                if (replayBean.haveReplay()){
                    val replayRoot = getReplayRoot()
                    var view:View
                    // The existing reply view is reused when present. Otherwise inflate attaches
                    // the layout to replayRoot and returns replayRoot itself, and the findViewById
                    // below still reaches the inflated text view.
                    view = if (replayRoot.getChildCount()>0) replayRoot.getChildAt(0)
                    else LayoutInflater.from(context)
                        .inflate(MResource.getIdentifier(context,"layout","a_sdk_nim_replay_text_item"), replayRoot)

                    val tvContent =
                        view.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_Sdk_tv_content"))

                    val replayContent = getReplayContent(replayBean)
                    // Text replies get emoticon replacement, while image replies show the nickname
                    // followed by a fixed image label.
                    if (replayBean.isText()) tvContent.text = EmojiReplaceUtil.replaceEmoticons(context,
                        SpannableString(replayContent)
                    )
                    else tvContent.text = replayContent

                }
            } else setReplay(false)
        } else setReplay(false)
    }

    private fun getReplayContent(replayBean: ReplayBean): String {
        // The nickname and text are joined with no separator, so "A" and "hi" give "Ahi".
        return if (replayBean.isText()) replayBean.nickName+replayBean.txtContent
        else replayBean.nickName + "[图片]"
    }

    override fun initAnswerNum(message: IMMessage, context: Context) {
        val remoteExtension = message.remoteExtension
        if (remoteExtension!=null){
            val number = remoteExtension["answer_num"]
            if (number != null){
                // The count shows only when the value is an Int above zero. A value of any other
                // type, or zero or less, hides the answer area.
                if (number is Int && number>0){
                    setAnswerVisible(true)
                    getAnswerRoot().setText(context.getString(MResource.getIdentifier(context,"string","a_sdk_string_answer_num"),number))
                } else setAnswerVisible(false)
            } else setAnswerVisible(false)
        } else setAnswerVisible(false)
    }
}
