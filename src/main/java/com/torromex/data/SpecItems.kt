package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable spec group mapped from the Name, Pid and Values keys; values holds Items entries
 * and defaults to null.
 */
data class SpecItems(
    @SerializedName("Name") var name: String? = "",
    @SerializedName("Pid") var pid: String? = "",
    @SerializedName("Values") var values: MutableList<Items>? = null
) : Serializable
