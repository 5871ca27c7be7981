/*
 * Gson-read fan data: total and valid counts, an inviter string, and a Fans list that defaults to
 * empty.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class FansData(
    @SerializedName("Total") var total: Int? = 0,
    @SerializedName("Valid") var valid: Int? = 0,
    @SerializedName("Fans") var fans: List<Fans>? = arrayListOf(),
    @SerializedName("Inviter") var inviter: String? = ""
)
