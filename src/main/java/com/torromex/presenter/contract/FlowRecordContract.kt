/*
 * Declares a records presenter and two views under an empty View marker: one for ShopRebateRecord
 * lists and one for FlowRecord lists.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.FlowRecord
import com.torromex.db.bean.ShopRebateRecord
import okhttp3.RequestBody

class FlowRecordContract {
    interface View

    interface ShopRebateRecordView : View {
        fun showRecords(records: List<ShopRebateRecord>)
        /**
         * Takes msg before status, the reverse of the status-first showFail in the other
         * contracts.
         */
        fun showFail(msg: String, status: String)
    }

    interface Presenter {
        /**
         * Takes the body, a sourceType Int, then ts and sign, while loadRecords takes no arguments
         * at all.
         */
        fun queryRecords(requestBody: RequestBody, sourceType: Int, ts: String, sign: String)
        fun loadRecords()
    }

    interface FlowRecordView : View {
        fun getRecordSuccess(datas: List<FlowRecord>)

        /**
         * Order is message then code, as in showFail.
         */
        fun getRecordFail(msg: String, code: String)
    }


}
