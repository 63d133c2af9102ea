/*
 * Collects the question messages in the items and sends their uuids to the server. On a
 * successful, nonempty reply it stores the answer counts and refreshes those questions in the
 * adapter.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.chart.NimAnswerCountBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.asyTask.NimQueryAnswerTask
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper

/**
 * 查询问题的回答数量
 */
fun ChartReceiverModel.startFilterQuestionCheck(){
    val filterQuestionList = QuestionHelper.INSTANCE.filterQuestionList(items)
    // With no questions, no request is sent.
    if(filterQuestionList.isEmpty()){
        return
    }
    val idList = arrayListOf<String>()
    filterQuestionList.forEach {
        idList.add(it.uuid)
    }
    //请求服务器根据uuid查询回答的数量
    NimQueryAnswerTask(idList,object : IBaseCallBack<NimAnswerCountBean>{
        override fun onSuccess(params: NimAnswerCountBean?) {
            params?.apply {
                // A nonzero code or an empty list leaves the counts unchanged, and onFail ignores
                // failures.
                if(code == 0 && dataList.isNotEmpty()){
                    QuestionHelper.INSTANCE.setQuestionAnswerCount(filterQuestionList,dataList)
                    msgAdapter.setUpdateQuestions(filterQuestionList)
                }
            }
        }

        override fun onFail(msg: String?) {
        }
    }).execute()
}
