/*
 * Gson-mapped rebate estimate: alert and amount text default to empty, while types defaults to
 * null.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class EstimateRebate(
    @SerializedName("Alert") var alert: String? = "",
    @SerializedName("Amount") var amount: String? = "",
    @SerializedName("Types") var types: List<RebateItem>? = null
)
