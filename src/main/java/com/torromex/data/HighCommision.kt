package com.torromex.data

/**
 * Every field defaults to an empty string, so a no-argument instance is valid.
 */
data class HighCommision(
    var CouponClickUrl: String = "",
    var ItemUrl: String = "",
    var Pid: String = ""
)
