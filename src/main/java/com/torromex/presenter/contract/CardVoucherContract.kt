package com.torromex.presenter.contract

interface CardVoucherContract {
    /**
     * access may be null and defaults to 0; the url comes back only through callback.
     */
    fun getCardVoucherActUrl(actId: Long, access: Int? = 0,callback: (url: String) -> Unit)
}
