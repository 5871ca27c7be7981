package com.torromex.data.goodsdetal_extra_data

import java.io.Serializable

/**
 * ProductType is the only required field; each detail block stays null when absent.
 */
data class GoodsExtendInfo(
    /**
     * 物品类型
     */
    var ProductType: Int,
    /**
     * 折扣信息
     */
    var DiscountInfo: DiscountInfo? = null,
    /**
     * 兜货信息
     */
    var DouHuoExtendBo: DouHuoInfo? = null,
    /**
     * 秒杀信息
     */
    var SpikeInTimeExtendBo: SpikeInTime? = null,
    /**
     * 配图文订单信息
     */
    var ExtendArticleProductBo: ArticleInfo? = null
) : Serializable
