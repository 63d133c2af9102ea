/*
 * Backs a chat list in a RecyclerView, driven by a mutable list of IMMessage plus one fixed header
 * row that shows the fetch-more state. Adapter positions are list indices shifted by the header
 * count, and every notify helper applies that shift. getItemViewType turns each message into a
 * view-type code, and onCreateViewHolder passes that code to ReceiverUtil to build the holder.
 * onBindViewHolder fills the holder and routes taps to the registered OnMessageClickListener.
 * Scrolling up past the top calls fetchMore, and the caller must then report the outcome through
 * setLoadState so that loading can resume or stop.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.ui.nim.chat.adapter.viewholder.BaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.FetchMoreViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NotificationViewHolder
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.ArrayList
import kotlinx.coroutines.delay

class MessageAdapter(
    var context: Activity,
    var items: ArrayList<IMMessage>
) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * View-type codes of the header rows; its size is the offset between adapter positions and
     * indices in items.
     */
    private val headerItem = arrayOf(
        FETCH_LOAD_MORE
    )
    /**
     * One of the FETCH_* constants, handed to FetchMoreViewHolder when the header row binds.
     */
    private var loadingState = FETCH_FINISH
    /**
     * Set when a fetch starts and cleared only by setLoadState(FETCH_FINISH), so scrolling can't
     * trigger overlapping fetches.
     */
    private var isLoading = false
    /**
     * Set by FETCH_END; nothing in this class resets it, so fetching stops for the life of the
     * adapter.
     */
    private var loadEnd = false
    private var onMessageClickListener: OnMessageClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ReceiverUtil.INSTANCE.getViewHolderByMsgType(viewType, parent, context)
    }

    /**
     * One extra row for the fetch-more header, e.g. 30 messages give 31 rows.
     */
    override fun getItemCount(): Int {
        return items.size + headerItem.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, initPosition: Int) {
        // For the header row at position 0 this gives -1, but only the FetchMoreViewHolder branch
        // runs there, and it doesn't read items.
        val position = initPosition - headerItem.size
        if (holder is MessageBaseViewHolder<*>) {
            holder.setData(items[position], context)
            initClick(items[position], holder)
        } else if (holder is NotificationViewHolder) {
            holder.setData(items[position], context)
            initClickLookMore(items[position], holder)
        } else if (holder is FetchMoreViewHolder) {
            holder.setData(loadingState)
        }
        // Replaced on every bind, header included, so any row tap reports onClickRoot.
        holder.itemView.setOnClickListener {
            onMessageClickListener?.onClickRoot()
        }
    }

    override fun getItemViewType(position: Int): Int { //根据位置返回当前item的类型
        if (position < headerItem.size) {
            return headerItem[position]
        }
        // Index position - 1 matches position - headerItem.size while the header holds one entry.
        // Checks run in order: hidden messages become GONE_ITEM, tip and notification keep their
        // raw type value, supported types are offset by direction, and anything else gets an
        // undefined code. For example, a type value of 1 yields 1004 when incoming and 10005 when
        // outgoing.
        return if (ReceiverUtil.INSTANCE.checkIsGoneMessage(items[position - 1])) {
            GONE_ITEM
        } else if (items[position - 1].msgType == MsgTypeEnum.tip || items[position - 1].msgType == MsgTypeEnum.notification) {
            items[position - 1].msgType.value
        } else {
            if (ReceiverUtil.INSTANCE.filterMessageType(items[position - 1])) {
                if (items[position - 1].msgType == MsgTypeEnum.custom) {
                    if (items[position - 1].direct == MsgDirectionEnum.In) {
                        ReceiverUtil.INSTANCE.getCustomerType(items[position - 1]) + ITEM_LEFT
                    } else {
                        ReceiverUtil.INSTANCE.getCustomerType(
                            items[position - 1]
                        ) + ITEM_RIGHT
                    }
                } else {
                    if (items[position - 1].direct == MsgDirectionEnum.In) {
                        items[position - 1].msgType.value + ITEM_LEFT
                    } else {
                        items[position - 1].msgType.value + ITEM_RIGHT
                    }
                }
            } else {
                if (items[position - 1].direct == MsgDirectionEnum.In) {
                    ITEM_LEFT_UNDEF
                } else {
                    ITEM_RIGHT_UNDEF
                }
            }
        }
    }



    fun getHeadItemSize(): Int {
        return headerItem.size
    }

    /**
     * With one header row, items.size is also the adapter position of the newest message.
     */
    fun getBottomDataPosition(): Int {
        return items.size
    }

    /**
     * Called after a fetch. If the header is the first visible row, this jumps to newDataSize + 1
     * so the old top message stays in view: after 20 older messages are prepended, that message
     * sits at index 20, which is adapter position 21.
     */
    fun setLoadState(state: Int, newDataSize: Int, recyclerView: RecyclerView) {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            recyclerView.scrollToPosition(newDataSize + headerItem.size)
        }
        if (state == FETCH_FINISH) {
            isLoading = false
        } else if (state == FETCH_END) {
            loadEnd = true
        }
        loadingState = state
        // The header row is always adapter position 0.
        notifyItemChanged(0)
    }

    fun setOnFetchMoreListener(recyclerView: RecyclerView, fetchListener: OnFetchMoreListener) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                // canScrollVertically(-1) being false means the list is at its top, and dy < 0
                // means the user is scrolling upward. Each call to this method adds another
                // listener.
                if (!view.canScrollVertically(-1) && dy < 0 && !isLoading && !loadEnd) {
                    isLoading = true
                    loadingState = FETCH_LOADING
                    notifyItemChanged(0)
                    fetchListener.fetchMore()
                }
            }
        })
    }


    interface OnFetchMoreListener {
        fun fetchMore()
    }

    fun removeMessage(message: IMMessage) {
        if (items.indexOf(message) < 0) {
            return
        }
        // Uses the message's position from before it leaves the list; indexOf relies on IMMessage
        // equality.
        notifyItemRemoved(items.indexOf(message) + headerItem.size)
        items.removeAt(items.indexOf(message))
        notifyItemRangeChanged(
            items.indexOf(message) + headerItem.size,
            getBottomDataPosition() + headerItem.size
        )
    }

    /**
     * Scans from the newest message back and stops at the last entry with a matching uuid. It
     * bumps the answer count on the stored instance, not on the argument, then refreshes only that
     * row.
     */
    fun setUpdateMessage(message: IMMessage) {
        for (i in items.size - 1 downTo 0) {
            if (items[i].uuid == message.uuid) {
                QuestionHelper.INSTANCE.addAnswerNum(items[i])
                notifyItemChanged(items.indexOf(items[i]) + headerItem.size)
                break
            }
        }
    }


    fun setUpdateQuestions(messages: ArrayList<IMMessage>) {
        for (message in messages) {
            // A message missing from items gives -1 + 1 = 0, which rebinds the header row.
            notifyItemChanged(items.indexOf(message) + headerItem.size)
        }
    }

    fun notifyAllUserInfoChange() {
        // Rebinds every message row and leaves the header untouched.
        notifyItemRangeChanged(headerItem.size, items.size)
    }

    fun notifyClickLookMore(message: IMMessage, changeItems: List<IMMessage>) {
        // Refreshes the tapped notification row and then each row it affects.
        notifyItemChanged(items.indexOf(message) + headerItem.size)
        for (item in changeItems) {
            notifyItemChanged(items.indexOf(item) + headerItem.size)
        }
    }

    fun setOnMessageClickListener(listener: OnMessageClickListener) {
        onMessageClickListener = listener
    }

    /**
     * Callbacks wired in onBindViewHolder, initClick and initClickLookMore.
     */
    interface OnMessageClickListener {
        fun onClickRoot()
        fun onImgClick(message: IMMessage)
        fun onReplayImgClick(message: IMMessage)
        fun onHeadLongClick(message: IMMessage)
        fun onLongClick(message: IMMessage, holder: MessageBaseViewHolder<*>)
        fun onLookMoreClick(message: IMMessage)
        fun onAnswerQuestionClick(message: IMMessage)
    }

    private fun initClickLookMore(message: IMMessage, holder: NotificationViewHolder) {
        if (ReceiverUtil.INSTANCE.checkIsMoreMessage(message)) {
            holder.tvNotification?.setOnClickListener {
                onMessageClickListener?.onLookMoreClick(
                    message
                )
            }
        } else {
            // Holders are recycled, so without this a bound row could keep a listener pointing at
            // an earlier message.
            holder.tvNotification?.setOnClickListener(null)
        }
    }

    /**
     * Looks for the on-screen child whose tag equals the message uuid. It returns without flashing
     * if that view isn't attached or if time is negative. The loop 0..time is inclusive, so time =
     * 2 gives three one-second highlights. The second setBackgroundColor follows right after each
     * delay, so the highlight color shows only while delay is suspended. It touches views between
     * suspensions, so it must run in a coroutine on the main thread.
     */
    suspend fun shineItem(
            recyclerView: RecyclerView, position: Int,
            activity: AppCompatActivity, time: Int,
        ) {
        val childCount = recyclerView.childCount
        var clickItemView: View? = null
        for (i in 0 until childCount) {
            val childView = recyclerView.getChildAt(i)
            if (childView != null && childView.tag != null &&
                childView.tag == items[position].uuid
            ) {
                if (time >= 0) {
                    clickItemView = childView
                    break
                }
                return
            }
        }
        if (clickItemView == null) {
            return
        }
        for (i in 0..time) {
            clickItemView.setBackgroundColor(
                    ContextManager.getGlobalContext().resources.getColor(
                            MResource.getColorID(
                                    ContextManager.getGlobalContext(), "youxiaofu_sdk_color_F0F0F0"
                            )
                    )
            )
            delay(1000)
            clickItemView.setBackgroundColor(
                ContextManager.getGlobalContext().resources.getColor(
                    MResource.getColorID(
                        ContextManager.getGlobalContext(),
                        "youxiaofu_sdk_f5f5f6"
                    )
                )
            )
        }
    }

    /**
     * Attaches listeners by message type. The second and third arguments of reportLongClick and
     * reportClick give the kind of content ("1" image, "0" text, "2" link) and, for links, the
     * URL.
     */
    private fun initClick(message: IMMessage, holder: MessageBaseViewHolder<*>) {
        val flContent = holder.flContent
        val replayRoot = holder.getReplayRoot()
        if (message.msgType == MsgTypeEnum.image) {
            flContent.setOnLongClickListener {
                NimManager.INSTANCE.reportLongClick(message, "1", "0")
                onMessageClickListener?.onLongClick(message, holder)
                true
            }
            flContent.setOnClickListener {
                NimManager.INSTANCE.reportClick(message, "1", "0")
                onMessageClickListener?.onImgClick(message)
            }
        } else if (message.msgType == MsgTypeEnum.text) {
            // For visitors this return also skips the avatar and answer listeners below, not just
            // the text ones.
            if (!NimManager.INSTANCE.getIsNotVisitor()) {
                return
            }
            flContent.setOnLongClickListener {
                NimManager.INSTANCE.reportLongClick(message, "0", "0") //0 文本
                onMessageClickListener?.onLongClick(message, holder)
                true
            }
            replayRoot.setOnClickListener {
                onMessageClickListener?.onReplayImgClick(message)
            }
        } else if (ReceiverUtil.INSTANCE.checkIsLinkType(message)) {
            if (!NimManager.INSTANCE.getIsNotVisitor()) {
                return
            }
            flContent.setOnLongClickListener {
                // The URL comes from either a LinkAttachment or a WikiAttachment. The report is
                // sent only when the URL was found, but onLongClick fires either way.
                var url: String? = null
                if (message.attachment is LinkAttachment){
                    val attachment = message.attachment as LinkAttachment
                    url = attachment.link
                } else if (message.attachment is WikiAttachment){
                    val attachment =  message.attachment as WikiAttachment
                    url = attachment.link
                }
                if (url!=null){
                    NimManager.INSTANCE.reportLongClick(message, "2", url) //2 链接
                }
                onMessageClickListener?.onLongClick(message, holder)
                true
            }
        }
        // Only incoming rows get the avatar long-press and the answer button, and visitors get
        // neither.
        if (holder.isLeft) {
            if (!NimManager.INSTANCE.getIsNotVisitor()) {
                return
            }
            holder.userAvatar.setOnLongClickListener {
                onMessageClickListener?.onHeadLongClick(message)
                true
            }
            holder.ivAnswer?.setOnClickListener { //回答问题点击
                onMessageClickListener?.onAnswerQuestionClick(message)
            }
        }
    }

    /**
     * ITEM_LEFT and ITEM_RIGHT are added to type values to tell incoming rows from outgoing ones.
     * FETCH_LOAD_MORE and GONE_ITEM are standalone view types, and the FETCH_* values are
     * loadingState states.
     */
    companion object {
        const val ITEM_LEFT_UNDEF = 50
        const val ITEM_RIGHT_UNDEF = 51
        const val ITEM_LEFT = 1003
        const val ITEM_RIGHT = 10004

        const val FETCH_LOAD_MORE = 1001
        const val GONE_ITEM = 1002

        const val FETCH_FINISH = 0
        const val FETCH_LOADING = 1
        const val FETCH_END = 2
    }
}
