package com.torromex.data.enums

/**
 * The type codes run from 0 to 13 with no gaps or duplicates, following declaration order.
 */
enum class TbkProductType(val type: Int) {
    // 默认
    NORMAL(0),

    // 省钱圈
    REBATE_CIRCLE(1),

    // 福利购
    FREEBUY(2),

    // 抖货热卖
    DOUYIN(3),

    // 淘礼金
    TLJ(4),

    // 首页推荐
    HOME_RECOMMEND(5),

    // 省钱免单
    SQMD(6),

    // 大额券
    DISCOUNTS_GOODS(7),

    // 网页端推荐
    WEB_RECOMMEND(8),

    // 福利购淘礼金
    FREEBUY_TLJ(9),

    // 限时秒杀
    SECKILL(10),

    // 软新闻
    SOFT_NEWS(11),

    // 线报
    XIANBAO(12),

    // 自定义文章
    CUSTOM_ARTICLE(13),
}
