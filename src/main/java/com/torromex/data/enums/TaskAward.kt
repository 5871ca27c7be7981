/*
 * Pairs each completed task with a description and an award message. Both fields are vars.
 */
package com.torromex.data.enums

import java.io.Serializable

/**
 * 任务奖励提示
 */
enum class TaskAward(var describe: String, var award: String) : Serializable{
    C_SHOP("完成每日购物", "恭喜获得¥金币"),
    /**
     * C_BROWSE and C_GAME are the only entries with an empty describe.
     */
    C_BROWSE("", "恭喜获得¥金币"),
    C_OPEN_BAG("宝箱奖励取得成功", "恭喜获得¥金币"),
    C_SHARE("完成每日分享商品", "恭喜获得¥金币"),
    C_SHARE_NEWS("完成每日分享新闻", "恭喜获得¥金币"),
    C_DOUBLE_SIGN("双倍积分获取成功", "恭喜获得¥金币"),
    C_SIGN("签到成功", "恭喜获得¥金币"),
    C_GAME("", "恭喜获得¥金币"),
}
