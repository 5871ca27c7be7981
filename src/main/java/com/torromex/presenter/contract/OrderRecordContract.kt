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
         * flag defaults to 0; type is an Int but source is a String.
         */
        fun getRecordList(requestBody: RequestBody, ts: String, sign: String, page: Int, size: Int, type: Int,source:String,flag: Int=0)

    }

}
