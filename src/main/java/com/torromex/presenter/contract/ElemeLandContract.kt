package com.torromex.presenter.contract

class ElemeLandContract {

    interface View {

        fun showFail(status: String, msg: String)

        fun showMessage(json: String)
    }

    interface Presenter {
        /**
         * pid, scenId and rid are all Strings, so argument order is unchecked.
         */
        fun openElemeLand(pid: String,scenId: String,rid:String)

    }

}
