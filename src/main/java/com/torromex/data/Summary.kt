package com.torromex.data

/**
 * Equality, hashCode and copy cover all three fields, so changing one while stored in a hash set
 * loses it.
 */
data class Summary(
    var FeeAmount: String,
    var FeeCount: Int,
    var Title: String
)
