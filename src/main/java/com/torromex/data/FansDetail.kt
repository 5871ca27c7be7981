/*
 * Holds one fan's profile and commission totals as parsed from JSON, with each property bound to
 * its capitalized key.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys keep "" or 0 and detailOrders stays null.
 * Commission amounts arrive as strings and must be parsed before any arithmetic.
 */
data class FansDetail(
    @SerializedName("CreateTime") var createTime:String? = "",
    @SerializedName("InviteCode") var inviteCode:String? = "",
    @SerializedName("LastActiveTime") var lastActiveTime:String? = "",
    @SerializedName("MemberLevel") var memberLevel:Int = 0,
    @SerializedName("NickName") var nickName:String? = "",
    @SerializedName("Photo") var photo:String? = "",
    @SerializedName("StatementCommission") var statementCommission:String? = "",
    @SerializedName("TotalCommission") var totalCommission:String? = "",
    @SerializedName("DetailOrders") var detailOrders:MutableList<IssueInfo>? =null
)
