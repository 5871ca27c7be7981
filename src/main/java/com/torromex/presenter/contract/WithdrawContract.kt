package com.torromex.presenter.contract

import com.torromex.data.WithdrawInfo
import com.torromex.db.bean.WithdrawBean
import okhttp3.RequestBody

class WithdrawContract {
    /**
     * Chosen through selectPayMent.
     */
    enum class PayMent {
        WXPAY, ALIPAY
    }

    interface BandAlipayPresenter {
        fun bindAlipayAccount(name: String, account: String)
    }

    interface BandAlipayView {
        fun showBindAlipaySuccess(code: String, msg: String)
        fun showBindAlipayFail(code: String, msg: String)
    }

    interface Presenter {
        fun loadWithdrawData()
        fun requestWithdraw(itemId: Int, token: String)
        fun submitWithdraw(
            bean: WithdrawBean,
            orderId: Int,
            body: RequestBody,
            alipayName: String,
            alipayAccount: String
        )

        fun selectPayMent(payMent: PayMent)
        fun bindWithdrawParams(params: Map<String, String>)
        /**
         * Returns the bind status directly rather than through a callback.
         */
        fun checkBindStatus(): Boolean
        fun bindAlipay(body: RequestBody, alipayName: String, alipayAccount: String)
    }

    interface View {
        fun showToast(msg: String)
        fun showFail(msg: String, code: String)

    }


    /**
     * Extends View, so implementations must also supply showToast and showFail.
     */
    interface WithdrawTaskMoneyView : View {
        fun getTaskMoneySuccess(accessToken: String, withdrawList: WithdrawBean)
        fun onTaskMoneyWarn(msg: String, code: String)
        fun onTaskMoneyFail(msg: String, code: String)
        fun getCashListSuc(datas: List<WithdrawBean>, isRefresh: Boolean = false)
    }


    /**
     * Also extends View, so showToast and showFail are required here too.
     */
    interface WithdrawRebateMoneyView : View {
        fun onWithdrawInfo(withdrawInfo: WithdrawInfo)
        /**
         * Unlike the other failure callbacks, the code here is an Int.
         */
        fun onRebateMoneyError(code: Int, msg: String)
        fun onRebateMoneyWarn(msg: String, code: String)
        fun onRebateMoneyFail(msg: String, code: String)
    }
}
