/*
 * Holds commission figures, a title and an order count that Gson binds to PascalCase keys.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists, and missing keys keep "" or
 * 0.
 */
data class IssueInfo(
    @SerializedName("FansCommission") var fansCommission: String? = "", @SerializedName("SelfCommission") var selfCommission: String? = "", @SerializedName("Title") var title: String? = "", @SerializedName("OrderCount") var orderCount: Int = 0
)
