/*
 * Holds a coupon click URL, item URL and pid from JSON, each defaulting to an empty string.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class HighCommision(
    @SerializedName("CouponClickUrl") var couponClickUrl: String = "",
    @SerializedName("ItemUrl") var itemUrl: String = "",
    @SerializedName("Pid") var pid: String = ""
)
