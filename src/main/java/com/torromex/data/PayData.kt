/*
 * Groups a payType string with non-null AliPay and WxPay objects.
 */
package com.torromex.data

data class PayData(
    var payType: String,
    var alipay: AliPay,
    var wx: WxPay
)
