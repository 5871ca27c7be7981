package com.torromex.data

/**
 * Both values are required and non-null. RebateAmount is text, not a number.
 */
data class OrderTab(var RebateAmount:String, var Title: String)
