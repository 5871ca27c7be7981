/*
 * Data class wrapping a single order info string.
 */
package com.torromex.data

data class AliPay  (var orderInfo: String)
