package com.torromex.presenter.contract

import com.torromex.data.FreeBuyBean

class FreeBuyActivityContract {

    interface View {
        fun getDatasFail(status: String, msg: String)

        fun getDatasSuc(rule: String, datas: List<FreeBuyBean.FreeBuy>?)

    }

    interface Presenter {

        /**
         * pid has a default but type does not, so skipping pid needs a named type argument.
         */
        fun getDatas(pid: String = "", type: Int,callback:ZeroResult? = null)

    }

    /**
     * onEmpty is a signal of its own, apart from onResult.
     */
    interface ZeroResult {
        fun onEmpty()

        fun onResult(success: Boolean)

    }

}
