/*
 * Response wrapper with an integer error, a status, a date and the results as a raw string.
 */
package com.torromex.data

data class RetDataType_2(
        var error: Int,
        val status: String,
        val date: String,
        var results: String
)
