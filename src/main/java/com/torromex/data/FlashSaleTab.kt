package com.torromex.data

/**
 * No defaults, so all three values are required. Only SubTitle can change, and equality still
 * compares it.
 */
data class FlashSaleTab(
    val TimePoint: String,
    var SubTitle: String,
    val TimeRange: String
)
