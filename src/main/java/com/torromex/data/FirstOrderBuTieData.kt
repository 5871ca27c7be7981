/*
 * Carries a reward entry's income fee, reward type code and user commission.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Amounts are strings; rewardType defaults to 0.
 */
data class FirstOrderBuTieData(
    @SerializedName("IncomeFee") var incomeFee:String = "",
    @SerializedName("RewardType") var rewardType:Int = 0,
    @SerializedName("UserCommission") var userCommission:String = ""
)
