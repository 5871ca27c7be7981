/*
 * Holds the help-selling state of one order as parsed by Gson; each @SerializedName maps a
 * capitalised server key such as "HelpEndTime" onto a camel-case property.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; all are nullable
 * vars, so an explicit JSON null is stored as null, and helpFriends defaults to null rather than
 * an empty list.
 */
data class OrderHelp(
        @SerializedName("Id") var id:Long? = 0,
        @SerializedName("PayTime") var payTime: String? = "", //支付时间
        @SerializedName("HelpEndTime") var helpEndTime: Long? = 0,//帮售结束时间
        @SerializedName("CommissionFee") var commissionFee: String? = "",//预期收益
        @SerializedName("IsHelpAble") var isHelpAble: Boolean? = false,//是否可以帮忙
        @SerializedName("IsFriendAble") var isFriendAble: Boolean? = false,//朋友是否可以购买
        @SerializedName("LeftHelpFee") var leftHelpFee: String? = "",//朋友想买，订单剩余的帮忙可分配的金额
        @SerializedName("LeftFriendFee") var leftFriendFee: String? = "",//朋友想买，订单剩余的预计可以获得的收益
        @SerializedName("IsTakeOne") var isTakeOne: Boolean? = false,//是否领取了
        @SerializedName("WatchCount") var watchCount: Int? = 0,//看了一眼数目
        @SerializedName("MaxCount") var maxCount: Int? = 0,//最多数目
        @SerializedName("ShareContent") var shareContent: String? = "",//分享文字
        @SerializedName("HelpFriends") var helpFriends: List<WxFriend>? = null,
        @SerializedName("MaxHelpTurn") var maxHelpTurn: Int? = 0, //人头
        @SerializedName("HelpedCount") var helpedCount: Int? = 0 // 已经帮忙数
)
