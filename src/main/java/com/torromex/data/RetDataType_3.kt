/*
 * Response wrapper with an integer code, message text and data kept as a string.
 */
package com.torromex.data

data class RetDataType_3(
        var code: Int,
        val msg: String,
        var data: String
)
