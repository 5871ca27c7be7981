package com.torromex.data

/**
 * Text fields default to "" but may be set to null. DetailOrders stays null, not empty, until
 * assigned.
 */
data class FansDetail(
    var CreateTime:String? = "",
    var InviteCode:String? = "",
    var LastActiveTime:String? = "",
    var MemberLevel:Int = 0,
    var NickName:String? = "",
    var Photo:String? = "",
    var StatementCommission:String? = "",
    var TotalCommission:String? = "",
    var DetailOrders:MutableList<IssueInfo>? =null
)
