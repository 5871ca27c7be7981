package com.torromex.data

/**
 * All fields are nullable with defaults; Types defaults to null, not an empty list.
 */
data class RebateDetail(
        var OrderCount: Int? = 0,
        var Amount: String? = "",
        var Types: List<DetailItem>? = null
)
