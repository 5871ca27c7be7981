package com.torromex.data

/**
 * Rate and id fields default to the string "0", not empty.
 */
data class BcBizParame(
    var ChannelRate: String = "0",

    var CouponActivityId: String = "0",

    var MaxChannelRate: String = "0",

    var PageType: String = "",

    var RebateRate: String = "0",

    var VegasCode: String = "",

    var IsvUserId: String = ""
)
