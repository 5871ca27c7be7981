/*
 * Serializable rebate entry read by Gson from the JSON keys Amount, OrderCount, Title, Type and
 * Date.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RebateItem(
        @SerializedName("Amount") var amount: String? = "",
        @SerializedName("OrderCount") var orderCount: Int? = 0,
        @SerializedName("Title") var title: String? = "",
        @SerializedName("Type") var type: Int? = 0,
        @SerializedName("Date") var date: String? = "",
        var recordType: Int = 0
) : Serializable
