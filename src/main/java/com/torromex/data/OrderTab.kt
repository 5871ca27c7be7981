/*
 * Pairs a tab title with its rebate amount, both strings.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class OrderTab(@SerializedName("RebateAmount") var rebateAmount:String, @SerializedName("Title") var title: String)
