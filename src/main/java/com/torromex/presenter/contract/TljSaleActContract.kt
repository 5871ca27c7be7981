package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class TljSaleActContract {
    interface Presenter {
        fun loadSaleActivity(userId: String)
        fun selectSaleTab(index: Int)
    }

    interface View {
        fun getListSuccess(datas: List<TbkForward>)
        /**
         * Failure takes the message before the code.
         */
        fun getListFail(msg: String, code: String)
        /**
         * endTime is a Long, so times beyond Int range pass through.
         */
        fun onSaleStatusChanged(money: String, endTime: Long, showDialog: Boolean)
    }
}
