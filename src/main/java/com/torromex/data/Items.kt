package com.torromex.data

import java.io.Serializable

/**
 * Every field is nullable and defaults to an empty string, so all three arguments may be omitted.
 */
data class Items(
    var Image:String?="",
    var Name:String?="",
    var Vid:String?="",
) : Serializable
