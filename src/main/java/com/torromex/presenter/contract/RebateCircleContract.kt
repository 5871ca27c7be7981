/*
 * A presenter requests the rebate circle by key and two time strings. Its view receives a
 * RebateCircleBean, or a failure code and message.
 */
package com.torromex.presenter.contract

import com.torromex.data.RebateCircleBean

class RebateCircleContract {
    interface Presenter {
        fun requestRebateCircle(
            key: String,
            lastRefrashTime: String,
            publishTime: String
        )
    }

    interface View {
        fun getDataFail(code: String, msg: String)
        fun getDataSuc(rebateCircleBean: RebateCircleBean)
    }
}
