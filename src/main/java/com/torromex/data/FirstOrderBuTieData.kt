package com.torromex.data

/**
 * Amounts are non-null strings, empty by default. RewardType defaults to 0.
 */
data class FirstOrderBuTieData(
    var IncomeFee:String = "",
    var RewardType:Int = 0,
    var UserCommission:String = ""
)
