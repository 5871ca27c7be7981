package com.torromex.data

import java.io.Serializable

/**
 * Values defaults to null, not an empty list. Serializing it needs Items to be Serializable too.
 */
data class SpecItems(
    var Name: String? = "",
    var Pid: String? = "",
    var Values: MutableList<Items>? = null
) : Serializable
