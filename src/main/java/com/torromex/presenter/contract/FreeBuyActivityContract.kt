package com.torromex.presenter.contract

import com.torromex.data.FreeBuyBean

class FreeBuyActivityContract {

    interface View {
        fun getDatasFail(status: String, msg: String)

        fun getDatasSuc(rule: String, datas: List<FreeBuyBean.FreeBuy>?)

    }

    interface Presenter {

        /**
         * type has a default but page does not, so skipping type needs a named page argument.
         */
        fun getDatas(type: String = "", page: Int,cbk:ZeroResult? = null)

    }

    /**
     * onEmpty is a signal of its own, apart from onResult.
     */
    interface ZeroResult {
        fun onEmpty()

        fun onResult(success: Boolean)

    }

}
