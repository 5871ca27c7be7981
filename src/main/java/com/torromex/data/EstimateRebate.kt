package com.torromex.data

/**
 * Alert and Amount default to empty strings, but Types defaults to null, so callers must
 * null-check the list.
 */
data class EstimateRebate(
    var Alert: String? = "",
    var Amount: String? = "",
    var Types: List<RebateItem>? = null
)
