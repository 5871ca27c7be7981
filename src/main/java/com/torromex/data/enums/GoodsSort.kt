package com.torromex.data.enums

import java.io.Serializable

/**
 * 商品排序策略
 * @param type String 商品排序类型
 */
enum class GoodsSort(val type: String) : Serializable {
    //默认排序规则
    DEFAULT("new"),
    //销量从高到低排序
    SALES_DES("sale_num_desc"),
    //销量从低到高排序
    SALES_ASC("sale_num_asc"),
    //佣金比例从高到低排序
    RATE_DES("commission_rate_desc"),
    //佣金比例从低到高排序
    RATE_ASC("commission_rate_asc"),
    //价格从高到低排序
    PRICE_DES("price_desc"),
    //价格从低到高排序
    PRICE_ASC("price_asc"),
    //优惠券从高到低排序
    COUPON_DES("coupon_info_money_desc"),
    //优惠券从低到高排序
    COUPON_ASC("coupon_info_money_asc"),
}
