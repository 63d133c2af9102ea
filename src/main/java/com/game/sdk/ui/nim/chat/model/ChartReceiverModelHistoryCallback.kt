/*
 * Handles a page of history messages in several steps. It copies and deduplicates the page,
 * filters it and sorts it, and folds it only while the list holds at most 100 items. It then
 * prepends the page to the owner's list and updates fetchMessage, the adapter's load state and
 * isLocalLoad. On the first load only, it fetches remote messages if fewer than 20 items are shown
 * and starts question filtering. Still on that first load, it scrolls to the bottom on the main
 * dispatcher after waitViewLayoutInflate returns.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.LogUtil
import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlinx.coroutines.Dispatchers

/**
 * 历史消息回调
 */
class ChartReceiverModelHistoryCallback(private val owner: ChartReceiverModel) : ReceiverUtil.MessageCallback() {
    override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
        // A null result is ignored.
        result?.apply {

            LogUtil.getInstance("NimManager").e("历史消息--->${result.size}\t isLocal:${owner.isLocalLoad}")

            //是否已加载完
            val finished = size < owner.loadMsgCount
            val resultList = arrayListOf<IMMessage>()
            resultList.addAll(this)
            //去除相同的消息
            owner.removeHistorySameMessage(resultList)
            //过滤消息类型
            owner.filterHistoryMessageType(resultList)
            ReceiverUtil.INSTANCE.sortMessages(resultList)

            //如果消息列表中消息过多，则不再折叠
            if (owner.items.size <= 100) {
                //消息折叠
                owner.foldNotificationMessage(resultList)
            }

            owner.addMessage(resultList, 0)

            owner.fetchMessage = if (owner.items.isEmpty()) null else owner.items[0]
            owner.msgAdapter.notifyItemRangeInserted(1, resultList.size)
            // The state is 2 only when the page is short and isLocalLoad is false; otherwise it is
            // 0.
            var state = if (finished && !owner.isLocalLoad) 2 else 0

            if (owner.items.size >= owner.localMessageLimit) {
                owner.isLocalLoad = false
            } else if (owner.isLocalLoad && size < if (owner.isFirstLoad) owner.localMessageLimit else owner.loadMsgCount) {
                owner.isLocalLoad = false
                state = 0
            }

            owner.msgAdapter.setLoadState(state, size, owner.recyclerView)

            if (owner.isFirstLoad) {
                owner.isFirstLoad = false
                //不足20自动去拉云端一次；且仅一次
                if (owner.items.size < 20) {
                    owner.loadRemoteMessage()
                }
                //开始过滤问题
                owner.startFilterQuestion()
                //初始进入显示最后一条
                ActivityLifeOwner.launch(owner.activity, Dispatchers.Main) {
                    with(owner) {
                        recyclerView.waitViewLayoutInflate()
                    }
                    owner.scrollToBottom(true)
                }
            }


        }
    }

}
