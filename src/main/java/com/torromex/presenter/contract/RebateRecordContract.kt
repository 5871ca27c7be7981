/*
 * Declares how the rebate record screen asks for its data and how results come back. The Presenter
 * offers paged requests for rebate flow, planned commissions and monthly statements. The View
 * receives the results, or a failure given as a message and then a code. RebateRecordCallBack
 * carries an income summary and lists of records.
 */
package com.torromex.presenter.contract

import com.torromex.data.EstimateRebate
import com.torromex.data.IncomeSummary
import com.torromex.data.RebateFlow
import com.torromex.db.bean.RebateRecord
import org.json.JSONException

class RebateRecordContract {
    interface View {
        fun showRebateFlow(data: RebateFlow)
        fun showCumulative(amount: String?)
        fun showEstimated(amount: String?)
        fun getMonthlyStatementsRecordSuccess(data: EstimateRebate, showReset: Boolean)
        fun getMonthlyStatementsRecordFail(msg: String, code: String)
        fun getPlanCommissionsRecordSuccess(data: EstimateRebate)
        fun getPlanCommissionsRecordFail(msg: String, code: String)

    }

    interface Presenter {
        /**
         * Since source has no default and comes last, a call that skips the earlier defaults must
         * name it.
         */
        fun getRebateFlow(pageNum: Int = 1, incomeType: Int = 0, pageSize: Int = 20, source: String)
        fun getPlanCommissionsRecordList(
            pageNum: Int = 1,
            incomeType: Int = 0,
            source: String = "",
            pageSize: Int = 20,
            refresh: Boolean = false
        )

        @Throws(JSONException::class)
        fun getNewPlanCommission(
            pageNum: Int = 1,
            source: String = "",
            incomeType: Int = 20
        )

        /**
         * pageSize defaults to 0 here, while getRebateFlow and getPlanCommissionsRecordList
         * default it to 20.
         */
        fun getMonthlyStatements(
            data: String,
            pageNum: Int = 1,
            pageSize: Int = 0,
            source: String = "",
            incomeType: Int = 20,
            refresh: Boolean = false
        )

        fun getAllAddOrderByTime(refresh: Boolean = false)
    }

    interface RebateRecordCallBack {
        fun onIncomeSummary(data: IncomeSummary?)
        /**
         * showReset defaults to false, matching the flag that the View's monthly statements
         * success callback also takes.
         */
        fun onRebateRecords(
            data: List<RebateRecord>,
            showReset: Boolean = false
        )

    }
}
