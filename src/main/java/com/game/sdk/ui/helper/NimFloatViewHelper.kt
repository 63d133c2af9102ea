/*
 * Queues NimFloatCallback entries, keeping at most one per nimGetNo value, sorted in ascending
 * order of that number, and shows them one at a time. show calls nimShow on the head of the queue
 * only when nothing is marked as showing. removeAndShowLast drops the head and shows the next
 * entry, so callers must invoke it when the shown float closes, or the queue stalls. The companion
 * holds a lazily created shared instance and the numeric type constants.
 */
package com.game.sdk.ui.helper

import com.game.sdk.ui.helper.callback.NimFloatCallback

class NimFloatViewHelper {
    companion object {
        private val sInstance by lazy {
            NimFloatViewHelper()
        }
        fun getInstance() = sInstance

        //攻略
        const val NIM_FLOAT_GUIDE = 1

        //礼包
        const val NIM_FLOAT_GIFT = 2

        //百科
        const val NIM_FLOAT_GAME_WIKI = 3

        //公告
        const val NIM_FLOAT_NOTICE = 4
    }

    //当前是否有展示悬浮窗
    private var currentHasShowFloat = false

    //保存抽屉文案展示悬窗口的列表
    private val wkFloatView = ArrayList<NimFloatCallback>()

    fun show() {
        if (currentHasShowFloat) {
            return
        }
        val callback = wkFloatView.firstOrNull()
        if (callback != null) {
            this.currentHasShowFloat = true
            callback.nimShow()
        } else {
            this.currentHasShowFloat = false
        }
    }

    /**
     * 添加一个
     */
    fun addNimFloatView(floatCallback: NimFloatCallback) {

        // A callback whose number is already queued is ignored, so adding type 2 twice keeps only
        // the first one.
        val hasHandle = wkFloatView.firstOrNull {
            it.nimGetNo() == floatCallback.nimGetNo()
        } != null
        if (hasHandle) {
            //当前类型以处理
            return
        }
        wkFloatView.add(floatCallback)
        /**
         * 进行一个排序
         */
        if (wkFloatView.size > 1) {
            // For example, adding 4 and then 1 while nothing is showing gives [1, 4], so show
            // presents number 1 first.
            wkFloatView.sortBy {
                it.nimGetNo()
            }

        }
    }

    /**
     * 删除刚展示的悬浮窗，并展示下一个
     */
    fun removeAndShowLast() {
        wkFloatView.removeFirstOrNull()
        currentHasShowFloat = false
        show()
    }

    /**
     * The queue is cleared without calling back any of the removed entries.
     */
    fun removeAllFloat() {
        currentHasShowFloat = false
        wkFloatView.clear()
    }

}
