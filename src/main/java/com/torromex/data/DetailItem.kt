/*
 * Maps one JSON detail entry.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, though each has a non-null default.
 */
data class DetailItem(
    @SerializedName("Amount") var amount: String? = "",
    @SerializedName("OrderCount") var orderCount: Int? = 0,
    @SerializedName("Title") var title: String? = ""
)
