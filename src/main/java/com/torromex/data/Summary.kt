/*
 * Gson fills these fields from the JSON keys FeeAmount, FeeCount and Title.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class Summary(
    @SerializedName("FeeAmount") var feeAmount: String,
    @SerializedName("FeeCount") var feeCount: Int,
    @SerializedName("Title") var title: String
)
