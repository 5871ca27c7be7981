package com.torromex.presenter.contract

import com.torromex.data.EstimateRebate
import com.torromex.data.IncomeSummary
import com.torromex.data.RebateFlow
import com.torromex.db.bean.RebateRecord
import org.json.JSONException

class RebateRecordContract {
    interface View {
        fun showRebateFlow(data: RebateFlow)
        /**
         * Amounts arrive as nullable strings, so a missing amount must be handled before display.
         */
        fun showCumulative(amount: String?)
        fun showEstimated(amount: String?)
        fun getMonthlyStatementsRecordSuccess(data: EstimateRebate, showReset: Boolean)
        /**
         * Failure callbacks here take the message before the code.
         */
        fun getMonthlyStatementsRecordFail(msg: String, code: String)
        fun getPlanCommissionsRecordSuccess(data: EstimateRebate)
        fun getPlanCommissionsRecordFail(msg: String, code: String)

    }

    interface Presenter {
        /**
         * Since remake has no default and comes last, a call that skips the earlier defaults must
         * name it.
         */
        fun getRebateFlow(page: Int = 1, type: Int = 0, limit: Int = 20, remake: String)
        fun getPlanCommissionsRecordList(
            page: Int = 1,
            isFailed: Int = 0,
            dayTime: String = "",
            limit: Int = 20,
            showReset: Boolean = false
        )

        /**
         * Declares JSONException for Java callers; Kotlin callers are not forced to catch it.
         */
        @Throws(JSONException::class)
        fun getNewPlanCommission(
            page: Int = 1,
            dayTime: String = "",
            limit: Int = 20
        )

        fun getMonthlyStatements(
            userId: String,
            page: Int = 1,
            isFailed: Int = 0,
            remark: String = "",
            limit: Int = 20,
            showReset: Boolean = false
        )

        /**
         * isFailed is a Boolean here but an Int flag in the list methods above.
         */
        fun getAllAddOrderByTime(isFailed: Boolean = false)
    }

    interface RebateRecordCallBack {
        fun onIncomeSummary(data: IncomeSummary?)
        fun onRebateRecords(
            data: List<RebateRecord>,
            showReset: Boolean = false
        )

    }
}
