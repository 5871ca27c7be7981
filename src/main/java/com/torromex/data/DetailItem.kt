package com.torromex.data

/**
 * Fields are nullable but default to non-null values; null only if passed explicitly.
 */
data class DetailItem(
    var Amount: String? = "",
    var OrderCount: Int? = 0,
    var Title: String? = ""
)
