package com.torromex.data.enums

/**
 * 消息事件定义
 */
enum class RxEvent {
    //新闻列表
    NewsRefreshStart, //开始刷新
    /**
     * NewsRefreshEnd closes a refresh begun by NewsRefreshStart, and neither carries data.
     */
    NewsRefreshEnd, //刷新结束

    //邀请
    InviteEnable, //有效邀请
    InviteUnEnable, //无效邀请
}
