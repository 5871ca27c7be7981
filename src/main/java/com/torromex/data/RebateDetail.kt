/*
 * Rebate summary filled by Gson from the JSON keys OrderCount, Amount and Types.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class RebateDetail(
        @SerializedName("OrderCount") var orderCount: Int? = 0,
        @SerializedName("Amount") var amount: String? = "",
        @SerializedName("Types") var types: List<DetailItem>? = null
)
