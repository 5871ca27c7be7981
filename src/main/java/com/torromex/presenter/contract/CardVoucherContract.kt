package com.torromex.presenter.contract

interface CardVoucherContract {
    /**
     * type may be null and defaults to 0; the url comes back only through callback.
     */
    fun getCardVoucherActUrl(id: Long, type: Int? = 0,callback: (url: String) -> Unit)
}
