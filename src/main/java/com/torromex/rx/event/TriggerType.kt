package com.torromex.rx.event

/**
 * Carried in DetailRefreshEvent.type, where LOGINED is the default.
 */
enum class TriggerType{
    LOGINED,  //登录后
    MEMBER_CHANGE, //成为会员后
    PRODUCTS_LIST_IS_BUTIE, //刷单任务数据接收成功后
}
