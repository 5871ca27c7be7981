/*
 * Same fields as RetDataType_3, but code is a string and data may be null.
 */
package com.torromex.data

data class RetDataType_4(
        var code: String,
        val msg: String,
        var data: String?
)
