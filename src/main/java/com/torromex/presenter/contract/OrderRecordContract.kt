package com.torromex.presenter.contract

import com.torromex.data.OrderTab
import com.torromex.db.bean.OrderRecord
import okhttp3.RequestBody

class OrderRecordContract {

    interface View {
        fun getRecordSuccess(datas: List<OrderRecord>)

        /**
         * Order is message then code.
         */
        fun getRecordFail(msg: String, code: String)
        fun getTabsSuccess(tabs: List<OrderTab>)
    }

    interface Presenter {
        /**
         * orderStatus defaults to 0; years is an Int but month is a String.
         */
        fun getRecordList(body: RequestBody, type: String, appSecret: String, pageNo: Int, size: Int, years: Int,month:String,orderStatus: Int=0)

    }

}
