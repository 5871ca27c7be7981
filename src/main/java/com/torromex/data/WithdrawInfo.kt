package com.torromex.data

/**
 * Only AliID and AliName may be null; MinApplyCashSize is text and must be parsed before numeric
 * use.
 */
data class WithdrawInfo(var AliID:String?,var AliName:String?,var MinApplyCashSize:String,var NoThresholdAuth:Int,
                        var ServiceChargeDesc:String,var CashDesc:String,var CashSource:Int)
