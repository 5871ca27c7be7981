package com.torromex.data

/**
 * Fans defaults to an empty list, yet its nullable type still allows null to be assigned.
 */
data class FansData(
    var Total: Int? = 0,
    var Valid: Int? = 0,
    var Fans: List<Fans>? = arrayListOf(),
    var Inviter: String? = ""
)
