package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class TljSaleActContract {
    interface Presenter {
        fun loadSaleActivity(refreshType: String)
        fun selectSaleTab(index: Int)
    }

    interface View {
        fun getListSuccess(datas: List<TbkForward>)
        /**
         * Failure takes the message before the code.
         */
        fun getListFail(msg: String, code: String)
        /**
         * totalNum is a Long, so counts beyond Int range pass through.
         */
        fun onSaleStatusChanged(status: String, totalNum: Long, isCountdown: Boolean)
    }
}
