package com.torromex.presenter.contract

import com.torromex.db.bean.WithdrawRecord
import okhttp3.RequestBody

class WithdrawRecordContract {
    interface Presenter {
        /**
         * cashType is an Int, while ts and sign are passed as strings.
         */
        fun getWithdrawRecords(
            cashType: Int,
            ts: String,
            sign: String,
            requestBody: RequestBody
        )
    }

    interface View {
        fun showRecordList(data: List<WithdrawRecord>)
        /**
         * Failure takes the message before the code.
         */
        fun showRecordFail(msg: String, code: String)
    }
}
