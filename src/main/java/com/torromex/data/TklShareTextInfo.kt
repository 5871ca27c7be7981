package com.torromex.data

/**
 * Both parts default to empty, so either may be omitted.
 */
data class TklShareTextInfo(
    var Prefix: String = "",
    var Suffix: String = ""
)
