/*
 * Gson model holding Prefix and Suffix strings, both defaulting to empty.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class TklShareTextInfo(
    @SerializedName("Prefix") var prefix: String = "",
    @SerializedName("Suffix") var suffix: String = ""
)
