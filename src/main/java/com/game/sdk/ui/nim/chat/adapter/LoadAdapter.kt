/*
 * Base adapter that appends one footer row after a subclass's items and uses it to request more
 * data. Subclasses supply holders, binding and size. When the footer scrolls into view while idle,
 * onLoadMore fires and the status becomes loading. The caller then calls onFinishLoad to go back
 * to idle or to mark the end.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.callback.LoadCallback
import com.game.sdk.ui.nim.chat.adapter.viewholder.LoadingViewHolder
import com.game.sdk.util.MResource

// 加载更多适配器
abstract class LoadAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type reserved for the footer, so a subclass's getViewType must return other values.
         */
        const val ITEM_LOAD = 100

    }

    // 加载状态：0 空闲，1 加载中，2 已全部加载
    private var loadStatus = 0

    // 是否启用加载更多
    private var enableLoad = false

    private var loadCallback: LoadCallback? = null
    

    // 创建子项视图的holder
    abstract fun createHolder(parent: ViewGroup, viewType: Int): T

    // 绑定子项视图的holder
    abstract fun bindHolder(holder: T, position: Int)

    // 返回数据源的总个数
    abstract fun getSize(): Int

    // 获取当前item的view type
    open fun getViewType(position: Int): Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_LOAD -> LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    MResource.getLayoutID(parent.context, "a_sdk_nim_item_loading"),
                    parent, false
                )
            )
            else -> createHolder(parent, viewType)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            holder.setLoading(loadStatus)
        } else {
            bindHolder(holder as T, position)
        }
    }

    // 加载项进入屏幕且处于空闲状态时触发加载更多
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only status 0 triggers a load, so a loading or finished footer that re-enters the screen
        // asks for nothing.
        if (holder is LoadingViewHolder && loadCallback != null && loadStatus == 0) {
            loadCallback?.onLoadMore()
            loadStatus = 1
            holder.setLoading(loadStatus)
        }
    }

    /**
     * For example, a getSize() of 10 gives 11 rows with the footer at position 10; an empty list
     * shows no footer.
     */
    override fun getItemCount(): Int = if (enableLoad && loadCallback != null && getSize() != 0) {
        getSize() + 1
    } else getSize()

    override fun getItemViewType(position: Int): Int {
        return if (position >= getSize()) ITEM_LOAD else getViewType(position)
    }

    fun setLoadCallback(callback: LoadCallback) {
        this.loadCallback = callback
        // The parameter is non-null, so this call always turns loading on.
        this.enableLoad = (loadCallback != null)
    }

    fun onFinishLoad() {
        // 已全部加载时保持 2，否则回到空闲
        loadStatus = if (loadStatus != 2) 0 else 2
        // The footer's index is the current getSize(), which already counts any items the caller
        // has added.
        notifyItemChanged(getSize())
    }

    // 完成加载，只刷新末尾的加载项
    fun onFinishLoad(isLast: Boolean) {
        // Passing true marks the end, so later attaches of the footer never call onLoadMore again.
        loadStatus = if (isLast) 2 else 0
        notifyItemChanged(getSize())
    }

}
