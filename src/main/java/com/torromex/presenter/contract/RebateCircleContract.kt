package com.torromex.presenter.contract

import com.torromex.data.RebateCircleBean

class RebateCircleContract {
    interface Presenter {
        fun requestRebateCircle(
            rebateCycle: String,
            rebateEleType: String,
            rebateOriginId: String
        )
    }

    interface View {
        /**
         * Failure takes the code first, then the message.
         */
        fun getDataFail(code: String, msg: String)
        fun getDataSuc(rebateCircleBean: RebateCircleBean)
    }
}
