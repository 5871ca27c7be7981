/*
 * Same shape as RetDataType_4: a string code, a message and nullable string data.
 */
package com.torromex.data

data class RetDataType_New(
        var code: String,
        val msg: String,
        var data: String?
)
