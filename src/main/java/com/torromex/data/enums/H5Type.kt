/*
 * Each H5 page kind carries an int code and a title. The title is a var and stays empty for
 * several entries.
 */
package com.torromex.data.enums

import java.io.Serializable

/**
 * H5页面跳转种类
 */
enum class H5Type(val type:Int, var title: String) : Serializable {
    AWARD(121,"抽奖大转盘"),
    STRATEGIES(122, "赚钱攻略"),
    ALIBCSDK(123, ""),
    AGREEMENT_LICENSE(124, "用户协议/隐私政策"),
    AGREEMENT_PRIVACY(125, "《用户隐私保护协议》"),
    TOPAUTH(126, "用户授权"),
    ORDER_TIP(127, "订单常见问题"),
    REBATE_TIP(128, "收益说明"),
    ACTIVITY_NATIONAL(129, ""),
    ACTICITY(130, ""),
    TASK_RULE(131, "规则说明"),
    JD_TYPE(131, "京东"),
    TLJ_RULE(133, "规则说明"),
    /**
     * OTHER takes code 120, below the 121–133 range used by the other entries.
     */
    OTHER(120, ""),
}
