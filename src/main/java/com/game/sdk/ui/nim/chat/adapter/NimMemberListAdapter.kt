/*
 * Shows a group's member list as one flat list that mixes section title rows (MemberTitle) and
 * member rows (MemberInfo), and picks the row type from the runtime class of each element. That
 * same type check drives holder creation in onCreateViewHolder and binding in onBindViewHolder.
 * Title text is rebuilt on every bind from counts the adapter holds: mManagerSize, the numbers
 * from setLineNumber, and letterCount. Those counts must therefore be set before refreshData or
 * another notify call for the new values to show. getLetterTittle and moveToPosition together let
 * a caller jump to a letter's section.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberTitleHolder
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.MemberTitle
import com.game.sdk.util.MResource

/**
 * Elements of data are expected to be MemberInfo or MemberTitle; any other element gets view type
 * 0, which inflates a title holder and then binds nothing.
 */
class NimMemberListAdapter(var data: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These constants are compared with MemberTitle.letter during binding; a title whose
         * letter matches none of them is treated as an index letter.
         */
        const val ITEM_TITLE_MANAGER: String = "群主"
        const val ITEM_TITLE_ALL_MEMBER: String = "全体成员"
        const val ITEM_TITLE_OFFLINE_MEMBER: String = "其他成员"
        const val ITEM_TITLE_ONLINE_MEMBER: String = "在线成员"
        const val VIEW_TYPE_TITLE = 2
        const val VIEW_TYPE_CONTENT = 1
    }

    /**
     * Read only at bind time to fill in the count on the manager title row.
     */
    var mManagerSize = 0
    private var mOnItemClickListener: OnItemClick? = null

    var mQunzhu: HashMap<MemberInfo, Int> = HashMap()

    /**
     * 所有其它成员
     */
    var mMember: LinkedHashMap<MemberInfo, Int> = LinkedHashMap()

    /**
     * 存储索引位置
     */
    var letterIndex: HashMap<String?, Int> = HashMap()

    /**
     * 首字母 具体的 数量
     */
    var letterCount: HashMap<String?, Int> = HashMap()

    /**
     * Used for inflation; the primary constructor leaves it null.
     */
    var context: Activity? = null
    /**
     * Passed unchanged to each member holder's clickItem.
     */
    private var enterType: Int = 1

    private var offLineNumber: Int = 0
    private var onLineNumber: Int = 0

    constructor(data: List<Any>, enterType: Int, context: Activity) : this(data) {
        this.context = context
        this.enterType = enterType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_CONTENT) {
            val view = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_nim_item_group_member"
                ), parent, false
            )
            return NimMemberHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_nim_item_group_title"
                ), parent, false
            )
            return NimMemberTitleHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (data[position] is MemberInfo) {
            val next = position + 1
            // True only when the following row is also a member. For [Title, A, B, Title], A gets
            // true and B gets false, as does the last item in the list.
            val next_process: Boolean = next < data.size && data[next] is MemberInfo
            val holder = holder as NimMemberHolder
            holder.setData((data[position] as MemberInfo), next_process)

            // The listener reaches only rows bound after addItemClickListener; rows already on
            // screen get it when they are rebound.
            mOnItemClickListener?.let {
                holder.clickItem((data[position] as MemberInfo), enterType, it)
            }
        } else if (data[position] is MemberTitle) {
            val tittle = data[position] as MemberTitle
            when (tittle.letter) {
                ITEM_TITLE_MANAGER -> {
                    tittle.name = "群主、管理员 （$mManagerSize)人"
                }
                ITEM_TITLE_ALL_MEMBER -> {
                    tittle.name = ITEM_TITLE_ALL_MEMBER
                }
                ITEM_TITLE_OFFLINE_MEMBER -> {
                    tittle.name = "其他成员 ($offLineNumber)人"
                }

                ITEM_TITLE_ONLINE_MEMBER -> {
                    tittle.name = "在线成员 ($onLineNumber)人"
                }

                else -> {
                    // If letter is "B" and letterCount["B"] is 3, the text becomes "B (3)人".
                    tittle.name = tittle.letter + " (" + letterCount[tittle.letter] + ")人"
                }
            }

            (holder as NimMemberTitleHolder).setData(
                tittle.name
            )
        }
    }

    /**
     * Replaces the whole list and rebinds every row, so title rows also pick up counts changed
     * since the last bind.
     */
    fun refreshData(data: List<Any>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Scans linearly and returns the index of the first title whose letter matches, or -1 if none
     * matches.
     */
    fun getLetterTittle(letter: String): Int {
        val size = itemCount
        for (i in 0 until size) {
            if (data[i] is MemberTitle) {
                if ((data[i] as MemberTitle).letter == letter) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * The RecyclerView must use a LinearLayoutManager, or the cast throws ClassCastException; an
     * offset of 0 puts the item at the top edge.
     */
    fun moveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val linearLayoutManager: LinearLayoutManager =
            mRecyclerView.layoutManager as LinearLayoutManager

        linearLayoutManager.scrollToPositionWithOffset(position, 0)
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only stores the counts and does not notify, so the online and other-member titles change on
     * their next bind.
     */
    fun setLineNumber(onLineNumber: Int, offLineNumber: Int) {
        this.onLineNumber = onLineNumber
        this.offLineNumber = offLineNumber;
    }

    override fun getItemViewType(position: Int): Int {
        if (data[position] is MemberInfo) {
            return VIEW_TYPE_CONTENT
        } else if (data[position] is MemberTitle) {
            return VIEW_TYPE_TITLE
        }
        // The base implementation returns 0.
        return super.getItemViewType(position)
    }

    fun addItemClickListener(listener: OnItemClick) {
        mOnItemClickListener = listener
    }

    interface OnItemClick {
        fun onClickItem(memberInfo: MemberInfo)
    }
}
