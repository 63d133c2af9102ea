/*
 * Fetches one page of a group's notices and parses the reply into NimGroupNoticeBean for callback.
 * The group is given as nimId but sent under the key tid.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimGroupNoticeTask
 */
class NimGroupNoticeTask(var nimId : String,var pageNo : Int, callback: IBaseCallBack<NimGroupNoticeBean>) : BaseNetTask<Void, Void, NimGroupNoticeBean>(callback, true, true) {

    override fun getGetParams(): Map<String, String> {
        // The page size is fixed at five, so a caller pages through a group's notices by changing
        // pageNo alone. pageNo is passed through unchanged, so its numbering base is whatever the
        // server expects.
        return mapOf("pageNo" to pageNo.toString(),
                "tid" to nimId,
                "pageSize" to "5")
    }

    override fun getParams(): String? {
        return null
    }

    override fun getUrl(): String {
        return Constants.GROUP_NOTICE_LIST
    }

    override fun parse(data: String?): NimGroupNoticeBean? {
        return if (data != null) GsonUtils.fromJson(data, NimGroupNoticeBean::class.java) as NimGroupNoticeBean else null
    }

}
