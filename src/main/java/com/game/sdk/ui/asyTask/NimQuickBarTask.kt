/*
 * Loads quick-bar data for chat group tid. tid is sent as the only query parameter, and the reply
 * is parsed into NimQuickBean for callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimQuickBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * <b>Package:</b> com.game.sdk.ui.asyTask
 * <p>
 * <b>Description:</b> NimQuickBarTask
 */
class NimQuickBarTask( var callback: IBaseCallBack<NimQuickBean>,var tid : String) : BaseNetTask<Void, Void, NimQuickBean>(callback,true,true)  {

    /**
     * The constructor takes callback first and tid second, the reverse of NimMuteTimeTask.
     */
    override fun getGetParams(): Map<String, String> {
        return mapOf("tid" to tid)
    }

    override fun getParams(): String? {
        return null
    }

    override fun getUrl(): String {
        return Constants.GROUP_QUICK_BAR
    }

    override fun parse(data: String?): NimQuickBean? {
        return if (data != null) GsonUtils.fromJson(data,NimQuickBean::class.java) as NimQuickBean else null
    }

}
