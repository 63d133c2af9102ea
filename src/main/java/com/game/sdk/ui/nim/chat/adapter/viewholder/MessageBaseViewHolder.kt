/*
 * Binds one chat message into a row: the time header, the sender's avatar, frame, official badge,
 * identity tag, nickname and image labels. Subclasses fill the message body through initContent,
 * and may also fill a reply area and an answer count. setData fixes the order: time, direction,
 * bound uuid, sender data, then the subclass hooks. Sender data comes from the team member's
 * extension map, read at once, and from a user-info callback that may arrive later. boundUuid lets
 * a late callback for a rebound row return without touching the views.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.game.sdk.bean.chart.ImTitle
import com.game.sdk.ui.nim.bean.GameServer
import com.game.sdk.ui.nim.bean.MessageUserBean
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.weight.OrderDirectionLayout
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * V is the inflated row view. The context given here is used for view lookups and for the avatar,
 * badge and frame loads, while setData's own context argument only reaches the subclass hooks.
 */
abstract class MessageBaseViewHolder<V : View>(var mView: V, private val context: Context) :
    BaseViewHolder(mView) {

    private val clRoot = mView.findViewById<FrameLayout>(
        MResource.getIdentifier(
            context,
            "id",
            "a_sdk_cl_root"
        )
    )
    private val tvTime =
        mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_time"))
    private val root =
        mView.findViewById<RelativeLayout>(MResource.getIdentifier(context, "id", "a_sdk_root"))
    /**
     * True when the message direction is In. It is set in setData before the sender data is
     * requested, and it picks the left or right nickname format.
     */
    var isLeft = false
    private val tvIde =
        mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_ide"))
    /**
     * Looked up again on every read, and null when the layout has no such view, so callers use
     * safe calls.
     */
    val ivAnswer: ImageView?
        get() = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_iv_answer"))
    private val ivHeadImg =
        mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_head_img"))
    private val tvNickName =
        mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_nickname"))
    private val ivOfficial =
        mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_official"))
    private val ivFrame =
        mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_frame"))
    private val orderLabel = mView.findViewById<OrderDirectionLayout>(
        MResource.getIdentifier(
            context,
            "id",
            "a_sdk_ol_label_tag"
        )
    )
    val flContent: FrameLayout = mView.findViewById(
        MResource.getIdentifier(
            context,
            "id",
            "a_sdk_fl_content"
        )
    )
    private val tvAnswerCount: TextView = mView.findViewById(
        MResource.getIdentifier(
            context,
            "id",
            "a_sdk_tv_answer"
        )
    )
    private val flReplayRoot: FrameLayout = mView.findViewById(
        MResource.getIdentifier(
            context,
            "id",
            "a_sdk_fl_replay_message"
        )
    )

    /**
     * Container that subclasses fill in initReplayContent. Its visibility is switched by
     * setReplay.
     */
    fun getReplayRoot(): ViewGroup {
        return flReplayRoot
    }

    fun getAnswerRoot(): TextView {
        return tvAnswerCount
    }

    val contentRoot: ViewGroup?
        get() = flContent

    val userAvatar: ImageView
        get() = ivHeadImg

    /**
     * boundUuid must be set before setUserData starts the user-info request, or the callback's
     * check would compare against the previous message. The subclass hooks run right after the
     * request starts and do not wait for its result.
     */
    fun setData(message: IMMessage, context: Context) {
        clRoot.visibility = View.VISIBLE
        tvTime.visibility =
            if (ReceiverUtil.INSTANCE.checkShowTime(message)) View.VISIBLE else View.GONE
        tvTime.text = ReceiverUtil.INSTANCE.getTimeShowString(message.time)
        // Any direction other than In is laid out as the right-hand side.
        isLeft = message.direct == MsgDirectionEnum.In
        boundUuid = message.uuid
        setUserData(message)
        initContent(message, context)
        initReplayContent(message, context)
        initAnswerNum(message, context)
        setAnswerStatus(message)
    }

    /**
     * Does nothing by default. Subclasses that show a count override it and use getAnswerRoot and
     * setAnswerVisible.
     */
    open fun initAnswerNum(
        message: IMMessage,
        context: Context
    ) {
    }

    private fun setAnswerStatus(message: IMMessage) {
        ivAnswer?.visibility =
            if (MoreOperationHelper.checkShowAnswer(message)) View.VISIBLE else View.GONE
    }

    abstract fun initContent(message: IMMessage, context: Context)

    open fun initReplayContent(message: IMMessage, context: Context) {}

    /** The uuid of the message bound last; a callback that arrives for an earlier message does nothing. */
    protected var boundUuid: String? = null

    /**
     * The team member, labels and server name are read once before the request and captured by the
     * callback. Success and failure therefore use the same identity tag, type and labels.
     */
    private fun setUserData(message: IMMessage) {
        val data = getGroupExtension(message)
        val teamMember = data.first
        val labelList = data.second
        val server = data.third
        val idaString = ReceiverUtil.INSTANCE.getIdaString(teamMember)
        // idaType is 0 when the sender is not found as a team member or the member's type has no
        // value.
        val idaType = if (teamMember == null) {
            0
        } else {
            teamMember.type?.value ?: 0
        }
        ReceiverUtil.INSTANCE.getUserInfo(
            message.fromAccount,
            object : ReceiverUtil.OnUserInfoCallback {
                override fun getUserInfo(userInfo: NimUserInfo) {
                    // The row has been rebound to another message since the request started, so
                    // this result is dropped.
                    if (boundUuid != message.uuid) return
                    val nickname = userInfo.name
                    // A non-empty team nickname wins over the account's user name.
                    val name = if (teamMember != null && !TextUtils.isEmpty(teamMember.teamNick)) {
                        teamMember.teamNick
                    } else {
                        nickname
                    }
                    var avatar = userInfo.avatar
                    // A null avatar becomes an empty string before it goes into the bean.
                    if (avatar.isNullOrEmpty()) {
                        avatar = ""
                    }
                    val bean = MessageUserBean(
                        name,
                        avatar,
                        idaString,
                        idaType,
                        labelList,
                        null,
                        serverName = server
                    )
                    // An extension type equal to 0 means no badge. Otherwise the badge uses the
                    // image entry, or an empty string when that entry is absent.
                    userInfo.extensionMap?.let {
                        bean.officialImg =
                            if (userInfo.extensionMap["type"] == 0) "" else userInfo.extensionMap["image"]?.toString() ?: ""
                        val frameImgEndTime = userInfo.extensionMap["valEndTime"]
                        val frameImg = userInfo.extensionMap["frameImg"]
                        // The frame needs both an image name and a non-blank end time. An end time
                        // that is not a number shows no frame.
                        if (frameImg != null && frameImg.toString().isNotEmpty() && frameImgEndTime != null && frameImgEndTime.toString().isNotBlank()) {
                            // The frame is shown only until its end time, given in seconds
                            val endTime = frameImgEndTime.toString().toDoubleOrNull()
                            // valEndTime is in seconds and is compared in milliseconds. For
                            // example, "123" gives 123,000 ms, which is far below the current
                            // time, so no frame is set.
                            if (endTime != null && endTime * 1000 > System.currentTimeMillis()) {
                                bean.frameImg ="https://cdn.example/images/auto_increment/"+frameImg
                            }
                        }
                    }
                    initByMessageUserBean(bean)
                }

                // Only fills the row when it is still bound to the same message.
                override fun onFailed() {
                    if (boundUuid != message.uuid) return
                    setByExtension()
                }

                // Uses a fixed placeholder name and an empty avatar, with no badge, frame or
                // server name. The identity tag and labels read earlier still show.
                private fun setByExtension() {
                    val bean = MessageUserBean(
                        "无法获取",
                        "",
                        idaString,
                        idaType,
                        labelList,
                        null
                    )
                    initByMessageUserBean(bean)
                }
            }
        )
    }

    /**
     * Returns the member, the label image URLs and the server name. Labels stay null when the
     * member, its extension or imTitle is missing, or when the array parse returns null. The
     * server name stays empty unless gameServer parses to a non-null serverName.
     */
    private fun getGroupExtension(message: IMMessage): Triple<TeamMember?, List<String>?, String> {
        val groupId = message.sessionId
        val accId = message.fromAccount
        val teamMember = ReceiverUtil.INSTANCE.getMemberIdaAsGroup(groupId, accId)
        var labelList: List<String>? = null
        var server = ""
        teamMember?.extension?.let {
            val imTitle = it["imTitle"]
            if (imTitle != null) {
                // Each title's message is appended to a fixed image path, keeping the array order.
                GsonUtils.fromJsonArray(
                    imTitle.toString(),
                    object : TypeToken<List<ImTitle>>() {}
                )?.let {
                    val tmpList = ArrayList<String>(0)
                    it.forEach { item ->
                        tmpList.add("https://cdn.example/images/auto_increment/"+item.message)
                    }
                    labelList = tmpList
                }
            }
            val gameServer = it["gameServer"]
            if (gameServer != null) {
                server = GsonUtils.fromJson(gameServer.toString(), GameServer::class.java)?.serverName ?: server
            }
        }
        return Triple(teamMember, labelList, server)
    }

    /**
     * Every sender view is set both ways, shown or hidden, so nothing from a message this reused
     * holder showed before is left behind.
     */
    private fun initByMessageUserBean(bean: MessageUserBean) {
        tvIde.visibility = if (bean.showIda()) View.VISIBLE else View.GONE
        tvIde.text = bean.ida
        if (TextUtils.isEmpty(bean.officialImg)) {
            // INVISIBLE, unlike the frame's GONE, keeps the badge's space in the layout.
            ivOfficial.visibility = View.INVISIBLE
        } else {
            Glide.with(context).load(bean.officialImg).into(ivOfficial)
            ivOfficial.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(bean.frameImg)) {
            ivFrame.visibility = View.GONE
        } else {
            Glide.with(context).load(bean.frameImg).into(ivFrame)
            ivFrame.visibility = View.VISIBLE
        }
        // The avatar is always loaded, even with an empty url, and shows the placeholder drawable
        // until the load completes.
        Glide.with(context).load(bean.url)
            .placeholder(
                MResource.getIdentifier(
                    context,
                    "drawable",
                    "a_sdk_nim_ic_loading_placeholder"
                )
            ).into(ivHeadImg)
        tvNickName.text =
            if (isLeft) bean.showLeftServerName(context) else bean.showRightServerName(context)
        initLabel(bean.labelList)
    }

    /**
     * Keeps only non-null, non-empty entries. For example, ["x", ""] shows one label, while null
     * or an all-empty list hides the layout and leaves its old children in place.
     */
    private fun initLabel(labelList: List<String>?) {
        val oList: ArrayList<String> = ArrayList()
        var enabled: Boolean
        if (labelList != null) {
            val iterator: Iterator<*> = labelList.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next() as? String
                if (null != it && it.isNotEmpty()) {
                    oList.add(it)
                }
            }
        }
        enabled = oList.size > 0
        orderLabel.visibility = if (!enabled) View.GONE else View.VISIBLE
        if (enabled) {
            addLabelToOrderLayout(orderLabel, oList)
        }
    }

    private fun addLabelToOrderLayout(ol: OrderDirectionLayout, arrayList: ArrayList<String>) {
        // Cleared first so that rebinding does not stack labels from the previous message.
        ol.removeAllViews()
        ol.apply {
            val iterator: Iterator<*> = arrayList.iterator()
            while (iterator.hasNext()) {
                val url = iterator.next() as String
                val imageView = getLabelImageView(context, url)
                if (imageView.parent == null) {
                    addView(imageView)
                } else {
                    removeView(imageView)
                    addView(imageView)
                }
            }
        }
    }

    /**
     * Returns an empty ImageView at once. Glide sets its size and bitmap later, when the bitmap
     * arrives.
     */
    private fun getLabelImageView(context: Context, icon: String): ImageView {
        val imageView = ImageView(context)
        Glide.with(context).asBitmap().load(icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into<CustomTarget<Bitmap>>(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // This width keeps the bitmap's aspect ratio at a 16 dp height. For
                        // example, a 90×30 bitmap with 16 dp = 48 px gives 90 / (30 / 48) = 144
                        // px.
                        val radio: Float =
                            resource.width.toFloat() / (resource.height.toFloat() / DimensionUtil.dip2px(
                                context,
                                16
                            ))
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        val layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                DimensionUtil.dip2px(context, 16)
                            )
                        // A 4 dp start margin separates neighbouring labels.
                        layoutParams.marginStart =
                            DimensionUtil.dip2px(context, 4)
                        imageView.layoutParams = layoutParams
                        layoutParams.width = radio.toInt()
                        imageView.layoutParams = layoutParams
                        imageView.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                }
            )
        return imageView
    }

    /**
     * Shows or hides the reply container returned by getReplayRoot.
     */
    fun setReplay(haveReplay: Boolean) {
        flReplayRoot.visibility = if (haveReplay) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the answer-count text returned by getAnswerRoot.
     */
    fun setAnswerVisible(enable: Boolean) {
        tvAnswerCount.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
