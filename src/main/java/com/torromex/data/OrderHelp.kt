package com.torromex.data

/**
 * Every property has a default, so a no-argument constructor exists. Properties stay nullable, so
 * readers must handle null despite the non-null defaults. Fee amounts are strings and need parsing
 * before any arithmetic.
 */
data class OrderHelp(
        var Id:Long? = 0,
        var PayTime: String? = "", //支付时间
        var HelpEndTime: Long? = 0,//帮售结束时间
        var CommissionFee: String? = "",//预期收益
        var IsHelpAble: Boolean? = false,//是否可以帮忙
        var IsFriendAble: Boolean? = false,//朋友是否可以购买
        var LeftHelpFee: String? = "",//朋友想买，订单剩余的帮忙可分配的金额
        var LeftFriendFee: String? = "",//朋友想买，订单剩余的预计可以获得的收益
        var IsTakeOne: Boolean? = false,//是否领取了
        var WatchCount: Int? = 0,//看了一眼数目
        var MaxCount: Int? = 0,//最多数目
        var ShareContent: String? = "",//分享文字
        var HelpFriends: List<WxFriend>? = null,
        var MaxHelpTurn: Int? = 0, //人头
        var HelpedCount: Int? = 0 // 已经帮忙数
)
