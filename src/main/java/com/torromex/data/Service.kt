package com.torromex.data

/**
 * Every field is nullable and defaults to null, so each may be absent and must be null-checked.
 */
data class Service(
    var Corner: String? = null,
    var ImageUrl: String? = null,
    var OpenType: Int? = null,
    var OpenUrl: String? = null,
    var Title: String? = null
)
