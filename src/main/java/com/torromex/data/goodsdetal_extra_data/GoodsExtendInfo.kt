/*
 * Holds a product's extended details, decoded by Gson from capitalized JSON keys and marked
 * Serializable: a type code plus up to four optional detail blocks.
 */
package com.torromex.data.goodsdetal_extra_data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only productType must be passed to the constructor; each detail block defaults to null when
 * absent.
 */
data class GoodsExtendInfo(
    /**
     * 物品类型
     */
    @SerializedName("ProductType") var productType: Int,
    /**
     * 折扣信息
     */
    @SerializedName("DiscountInfo") var discountInfo: DiscountInfo? = null,
    /**
     * 兜货信息
     */
    @SerializedName("DouHuoExtendBo") var douHuoExtendBo: DouHuoInfo? = null,
    /**
     * 秒杀信息
     */
    @SerializedName("SpikeInTimeExtendBo") var spikeInTimeExtendBo: SpikeInTime? = null,
    /**
     * 配图文订单信息
     */
    @SerializedName("ExtendArticleProductBo") var extendArticleProductBo: ArticleInfo? = null
) : Serializable
