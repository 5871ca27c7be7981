package com.torromex.data

/**
 * LimitMillis is in milliseconds, so 60000 is one minute. Receivers and AwardLogs both hold
 * AwardLog items.
 */
class Act100DetailData(var AwardMoney: String,  //累计提现
 var CashStatus: Int,            //提现状态
 var InvitedCount: Int,          //邀请好友
 var LimitMillis: Long,          //拆包时间（毫秒）
 var ActivityId: Int,            //活动ID
 var Info: String,               //拆包文案
 var Receivers: List<AwardLog>,                      //开宝箱记录
 var ShareHeader: String,        //开宝箱头像
 var RiseMoney: String,          //已助力金钱
 var ActivityStatus: Int,        //活动状态
 var AwardLogs: List<AwardLog>) {

    class AwardLog(var Desc: String, var Icon: String, var Title: String, var CreateTime: String, var showTip: Int)
}
