package com.torromex.presenter.contract

class SunIncomeContract {
    interface Presenter {
        fun loadSunIncome()
    }

    interface View {
        /**
         * Income arrives as a string, and failure takes the code before the message.
         */
        fun showIncome(income: String)
        fun showIncomeFail(code: String, msg: String)
    }
}
