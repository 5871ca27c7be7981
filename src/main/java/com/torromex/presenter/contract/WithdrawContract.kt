/*
 * Declares the withdraw screens' contracts: binding an Alipay account, loading withdraw data,
 * applying for and submitting withdrawals, and listing cash options. The shared View carries a
 * toast and a failure given as message and code. Two sub-views extend it, one for task money and
 * one for rebate money, and each adds its own success, warning and failure callbacks.
 */
package com.torromex.presenter.contract

import com.torromex.data.WithdrawInfo
import com.torromex.db.bean.WithdrawBean
import okhttp3.RequestBody

class WithdrawContract {
    /**
     * The two payout channels that selectPayMent chooses between.
     */
    enum class PayMent {
        WXPAY, ALIPAY
    }

    interface BandAlipayPresenter {
        fun bindAlipayAccount(acount: String, name: String)
    }

    interface BandAlipayView {
        fun showBindAlipaySuccess(acount: String, name: String)
        fun showBindAlipayFail(code: String, msg: String)
    }

    interface Presenter {
        fun loadWithdrawData()
        fun requestWithdraw(type: Int, money: String)
        fun submitWithdraw(
            money: WithdrawBean,
            type: Int,
            applyForWeChat: RequestBody,
            ts: String,
            sign: String
        )

        fun selectPayMent(payMent: PayMent)
        fun bindWithdrawParams(params: Map<String, String>)
        /**
         * checkBindStatus returns its answer directly, unlike the other presenter methods, which
         * return nothing.
         */
        fun checkBindStatus(): Boolean
        fun loadCashList(requestBody: RequestBody, ts: String, sign: String)
    }

    interface View {
        fun showToast(msg: String)
        fun showFail(msg: String, code: String)

    }


    interface WithdrawTaskMoneyView : View {
        fun getTaskMoneySuccess(msg: String, money: WithdrawBean)
        fun onTaskMoneyWarn(msg: String, code: String)
        fun onTaskMoneyFail(msg: String, code: String)
        /**
         * fromCache defaults to false, so a caller has to mark cached lists explicitly.
         */
        fun getCashListSuc(datas: List<WithdrawBean>, fromCache: Boolean = false)
    }


    interface WithdrawRebateMoneyView : View {
        fun onWithdrawInfo(withdrawInfo: WithdrawInfo)
        /**
         * Called on success. Unlike the failure callbacks, its first parameter, type, is an Int.
         */
        fun onRebateApplied(type: Int, data: String)
        fun onRebateMoneyWarn(msg: String, code: String)
        fun onRebateMoneyFail(msg: String, code: String)
    }
}
