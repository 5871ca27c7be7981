/*
 * Describes a product's timed flash sale, decoded by Gson from capitalized JSON keys;
 * GoodsExtendInfo holds it as its spike block.
 */
package com.torromex.data.goodsdetal_extra_data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is required, and nothing here checks that rushStartTime precedes rushEndTime or
 * bounds progressBar.
 */
data class SpikeInTime(
    /**
     * 最大限购数量
     */
    @SerializedName("LimitBuyCount") var limitBuyCount: Int,
    /**
     * 进度条长短
     */
    @SerializedName("ProgressBar") var progressBar: Int,
    /**
     * 预约状态
     */
    @SerializedName("ReserveStatus") var reserveStatus: Int,
    /**
     * 抢购结束时间
     */
    @SerializedName("RushEndTime") var rushEndTime: Long,
    /**
     * 抢购开始时间
     */
    @SerializedName("RushStartTime") var rushStartTime: Long
) : Serializable
