package com.torromex.presenter.contract

class SunIncomeContract {
    interface Presenter {
        fun loadSunIncome()
    }

    interface View {
        /**
         * The short url arrives as a string, and failure takes the code before the message.
         */
        fun showIncome(shortUrl: String)
        fun showIncomeFail(code: String, msg: String)
    }
}
