package com.torromex.data.goodsdetal_extra_data

import java.io.Serializable

/**
 * All five fields are required, and it is Serializable so it can travel inside GoodsExtendInfo.
 */
data class SpikeInTime(
    /**
     * 最大限购数量
     */
    var LimitBuyCount: Int,
    /**
     * 进度条长短
     */
    var ProgressBar: Int,
    /**
     * 预约状态
     */
    var ReserveStatus: Int,
    /**
     * 抢购结束时间
     */
    var RushEndTime: Long,
    /**
     * 抢购开始时间
     */
    var RushStartTime: Long
) : Serializable
