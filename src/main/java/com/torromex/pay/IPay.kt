/*
 * Common entry point that each payment channel implements to start a payment.
 */
package com.torromex.pay

import com.torromex.data.PayData

interface IPay {

    fun pay(payData: PayData)

}
