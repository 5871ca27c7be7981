package com.torromex.data

/**
 * Both time points stay as strings, and every field must be supplied.
 */
data class HomeFlashSaleData(
    var TimePoint: String, //  秒杀的时间
    var EndTimePoint: String, // 秒杀结束的时间
    var SpikeInTimeCommodityList: List<TbkForward>
)
