/*
 * Picks a channel by payType, with "alipay" going to AlipayPay and every other value to WxPay, and
 * starts it.
 */
package com.torromex.pay

import android.app.Activity
import com.torromex.data.PayData

object PayManager {
    interface PayResult {
        fun onResult(channel: String, success: Boolean, result: String)
    }

    var lastResult: PayResult? = null
        private set

    val tag = "PayManager"

    fun pay(act: Activity, payData: PayData, result: PayResult? = null) {
        // Overwritten on every call, including with null; WxPay never receives this callback.
        lastResult = result
        val mPay: IPay = when (payData.payType) {
            "alipay" -> {
                AlipayPay(act, result)
            }
            else -> WxPay(act)
        }
        mPay.pay(payData)
    }
}
