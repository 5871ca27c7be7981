/*
 * Withdrawal settings that Gson fills from capitalized JSON keys; only aliID and aliName may be
 * null.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * minApplyCashSize is kept as a String, while noThresholdAuth and cashSource are Ints.
 */
data class WithdrawInfo(@SerializedName("AliID") var aliID:String?,@SerializedName("AliName") var aliName:String?,@SerializedName("MinApplyCashSize") var minApplyCashSize:String,@SerializedName("NoThresholdAuth") var noThresholdAuth:Int,
                        @SerializedName("ServiceChargeDesc") var serviceChargeDesc:String,@SerializedName("CashDesc") var cashDesc:String,@SerializedName("CashSource") var cashSource:Int)
