package com.torromex.data

/**
 * Text fields default to an empty string yet still accept null; OrderCount defaults to zero.
 */
data class IssueInfo(
    var FansCommission: String? = "", var SelfCommission: String? = "", var Title: String? = "", var OrderCount: Int = 0
)
