/*
 * Gson-mapped details of an activity, with money amounts kept as strings, statuses as ints and two
 * lists of award log entries.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Fields are non-null in Kotlin, but Gson can still leave one null when its JSON key is missing.
 */
class Act100DetailData(@SerializedName("AwardMoney") var awardMoney: String,  //累计提现
 @SerializedName("CashStatus") var cashStatus: Int,            //提现状态
 @SerializedName("InvitedCount") var invitedCount: Int,          //邀请好友
 @SerializedName("LimitMillis") var limitMillis: Long,          //拆包时间（毫秒）
 @SerializedName("ActivityId") var activityId: Int,            //活动ID
 @SerializedName("Info") var info: String,               //拆包文案
 @SerializedName("Receivers") var receivers: List<AwardLog>,                      //开宝箱记录
 @SerializedName("ShareHeader") var shareHeader: String,        //开宝箱头像
 @SerializedName("RiseMoney") var riseMoney: String,          //已助力金钱
 @SerializedName("ActivityStatus") var activityStatus: Int,        //活动状态
 @SerializedName("AwardLogs") var awardLogs: List<AwardLog>) {

    /**
     * showTip has no SerializedName, so Gson reads it from the JSON key "showTip" exactly as
     * written.
     */
    class AwardLog(@SerializedName("Desc") var desc: String, @SerializedName("Icon") var icon: String, @SerializedName("Title") var title: String, @SerializedName("CreateTime") var createTime: String, var showTip: Int)
}
