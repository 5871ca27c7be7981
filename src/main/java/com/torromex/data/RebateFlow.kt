/*
 * Gson model for rebate flows: alert text, an amount string and the order records read from the
 * Flows key.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import com.torromex.db.bean.OrderRecord

data class RebateFlow(
        @SerializedName("Alert") var alert: String? = "",
        @SerializedName("Amount") var amount: String? = "",
        @SerializedName("Flows") var flows: List<OrderRecord>? = null
)
