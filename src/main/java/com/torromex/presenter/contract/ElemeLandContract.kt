package com.torromex.presenter.contract

class ElemeLandContract {

    interface View {

        fun showFail(status: String, msg: String)

        fun showMessage(msg: String)
    }

    interface Presenter {
        /**
         * id, tid and url are all Strings, so argument order is unchecked.
         */
        fun openElemeLand(id: String,tid: String,url:String)

    }

}
