/*
 * A presenter fetches a rebate detail by mode, date, source and type. Its view shows the possibly
 * null result or an error.
 */
package com.torromex.presenter.contract

import com.torromex.data.RebateDetail

class RebateDetailContract {

    interface View {
        fun showRebateDetail(rebateDetail: RebateDetail?)
        fun showRebateError(code: String, msg: String)
    }

    interface Presenter {
        fun getRebateDetail(mode: Int, date: String, souce: String, type: Int)
    }
}
