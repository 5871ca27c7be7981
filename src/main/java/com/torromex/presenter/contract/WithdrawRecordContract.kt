package com.torromex.presenter.contract

import com.torromex.db.bean.WithdrawRecord
import okhttp3.RequestBody

class WithdrawRecordContract {
    interface Presenter {
        /**
         * page is an Int, while status and currDay are passed as strings.
         */
        fun getWithdrawRecords(
            page: Int,
            status: String,
            currDay: String,
            body: RequestBody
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
