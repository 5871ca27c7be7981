/*
 * Holds one flash-sale slot: its start and end time strings and the TbkForward items sold in it,
 * parsed by Gson.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class HomeFlashSaleData(
    @SerializedName("TimePoint") var timePoint: String, //  秒杀的时间
    @SerializedName("EndTimePoint") var endTimePoint: String, // 秒杀结束的时间
    @SerializedName("SpikeInTimeCommodityList") var spikeInTimeCommodityList: List<TbkForward>
)
