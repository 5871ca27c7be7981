/*
 * Pairs an error code, which can be reassigned, with a fixed message.
 */
package com.torromex.data

data class HttpErrorType(
    var code: String,

    /**
     * message
     */
    val msg: String
)
