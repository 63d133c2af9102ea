/*
 * Shows a chat message whose attachment is a WikiAttachment as a card inside the inherited bubble
 * container flContent, with a title, a site name, a rounded thumbnail and a video badge. Tapping
 * the bubble reports the link to NimManager and opens GameWikipediaWebActivity on its detail page
 * with the card's id and title. It then logs two analytics events through CollectData, using the
 * current group's id and name, or empty strings when no group detail is loaded.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.Util
import com.netease.nimlib.sdk.msg.model.IMMessage

import org.json.JSONObject

class WikiLinkViewHolder<V : View>(mView: V, context: Context) : MessageBaseViewHolder<V>(mView, context) {
    private lateinit var linkItem: View
    /**
     * Runs on every bind, and a holder can be reused for another message. The card contents and
     * the click listener are therefore replaced on each call rather than added to.
     */
    override fun initContent(message: IMMessage, context: Context) {
        flContent!!.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_white_r10"))
        // The card layout is inflated only when flContent is empty; later binds reuse the first
        // child, so recycled holders never stack cards. Because inflate is called with
        // attachToRoot true, it returns flContent itself. linkItem is therefore the container on
        // the first bind and the card afterwards, and the lookups below search descendants, so
        // they work either way.
        if (flContent!!.childCount <= 0) {
            linkItem = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_nim_wiki_item"), flContent, true)
        } else {
            linkItem = flContent!!.getChildAt(0)
        }
        val attachment = message.attachment
        // For any other attachment type, the background and card are set up but none of the card's
        // views is refilled in this call.
        if (attachment is WikiAttachment) {
            val tvTitle = linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_title"))
            val ivImg = linkItem.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_img"))
            val ivVideo = linkItem.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_video"))
            val tvSiteName = linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_nim_wiki_site"))
            // The play badge is shown only when contentType equals the string "1"; every other
            // value hides it.
            ivVideo.setVisibility(if (attachment.contentType.equals("1")) View.VISIBLE else View.GONE)
            tvTitle.setText(attachment.title)
            tvSiteName.text = attachment.siteName
            // RoundedCorners(10) rounds the loaded bitmap by 10 pixels, and the placeholder
            // drawable shows until the image arrives.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(ivImg).load(attachment.img).apply(options).placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_loading_placeholder")).into(ivImg)
            flContent!!.setOnClickListener { v ->
                val link = attachment.link
                // Only a non-null link is reported, but the page below is opened in either case.
                if (null != link) {
                    NimManager.INSTANCE.reportClick(message, "2", link)
                }
                // The last argument is a hand-built, single-quoted object. Backslashes in the
                // title are doubled before each quote gets a backslash, so the escapes added for
                // quotes are not doubled again. For example, It's becomes It\'s, and a\b becomes
                // a\\b.
                GameWikipediaWebActivity.jump(GameSDKApi.getAcontext(),
                        attachment.link,
                        Settings.create().orientation("s"),
                        false, GameWikipediaWebActivity.detailPage,
                        "{'contentcard_id':'" + attachment.id.toString() + "','contentcard_name':'" + attachment.title?.replace("\\", "\\\\")?.replace("'", "\\'") + "'}")
                // Group detail is read when the card is tapped, not when it is bound, so the
                // logged group is whichever one is current at tap time.
                val model = NimManager.INSTANCE.getCurrentGroupDetailBean()
                // Both branches send the same 1017/7 event and group_contentcard_click_count event
                // with the card's id and title. This branch fills the group fields from the loaded
                // detail; the else branch uses empty strings.
                if (model?.data != null) {
                    CollectData.getInstance().multiCollect(1017, 7, model.data!!.id, model.data!!.name, attachment.id, attachment.title, SDKAppService.gameid, Util.getAppName(
                            ContextManager.getGlobalContext()))
                    // A failure while building the JSON is only logged, so the page already opened
                    // is unaffected.
                    try {
                        val `object` = JSONObject()
                        `object`.put("im_ID", model.data!!.id)
                        `object`.put("im_name", model.data!!.name)
                        `object`.put("contentcard_id", attachment.id)
                        `object`.put("contentcard_name", attachment.title)
                        CollectData.getInstance().GrowIoCollect("group_contentcard_click_count", `object`)
                    } catch (e: Exception) {
                        LogUtil.getInstance("JSON").e(e.toString())
                    }
                } else {
                    CollectData.getInstance().multiCollect(1017, 7, "", "", attachment.id, attachment.title, SDKAppService.gameid, Util.getAppName(
                            ContextManager.getGlobalContext()))
                    try {
                        val object1 = JSONObject()
                        object1.put("im_ID", "")
                        object1.put("im_name", "")
                        object1.put("contentcard_id", attachment.id)
                        object1.put("contentcard_name", attachment.title)
                        CollectData.getInstance().GrowIoCollect("group_contentcard_click_count", object1)
                    } catch (e: java.lang.Exception) {
                        LogUtil.getInstance("JSON").e(e.toString())
                    }
                }
            }
        }
    }
}
