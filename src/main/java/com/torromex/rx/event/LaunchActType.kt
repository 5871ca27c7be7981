package com.torromex.rx.event

/**
 * Carried in ShowGuideActDialogEvent.actype, where null means no type given.
 */
enum class LaunchActType {
    // 刷单任务 活动详情页
    FREEBUY,
    // 文章详情页 活动
    ARTICLE_GUIDE,
    // 刷单任务 100元的活动
    ACT_100
}
