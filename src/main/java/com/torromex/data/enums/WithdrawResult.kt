package com.torromex.data.enums

/**
 * 提现结果类型
 */
enum class WithdrawResult{
    /**
     * These constants carry no code, so only the name or ordinal identifies a result.
     */
    SUCCESS,//提交成功
    FAIL,//提交失败
    REFUSE,//拒绝提交
}
