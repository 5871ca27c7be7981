/*
 * Maps capitalized JSON keys onto rate and page settings through Gson's SerializedName.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Rate and activity fields are strings defaulting to "0", while the other fields default to empty.
 */
data class BcBizParame(
    @SerializedName("ChannelRate") var channelRate: String = "0",

    @SerializedName("CouponActivityId") var couponActivityId: String = "0",

    @SerializedName("MaxChannelRate") var maxChannelRate: String = "0",

    @SerializedName("PageType") var pageType: String = "",

    @SerializedName("RebateRate") var rebateRate: String = "0",

    @SerializedName("VegasCode") var vegasCode: String = "",

    @SerializedName("IsvUserId") var isvUserId: String = ""
)
