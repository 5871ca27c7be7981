/*
 * Describes one flash-sale tab by time point, subtitle and time range.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * No defaults, so Kotlin callers must supply all three.
 */
data class FlashSaleTab(
    @SerializedName("TimePoint") val timePoint: String,
    @SerializedName("SubTitle") var subTitle: String,
    @SerializedName("TimeRange") val timeRange: String
)
