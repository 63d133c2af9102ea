/*
 * Response bean holding per-message answer counts, empty by default.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

class NimAnswerCountBean : BaseBean() {
    var dataList: List<AnswerCountBean> = emptyList()
}
