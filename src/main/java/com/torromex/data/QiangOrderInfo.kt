/*
 * Carries one order link with its source, timestamp and delay, and implements Serializable.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Timestamp defaults to null while the other strings default to empty, and delayTime is 0 when
 * absent.
 */
data class QiangOrderInfo (
	
	@SerializedName("OrderLink") var orderLink: String? = "",		// 订单链接
	@SerializedName("Timestamp") var timestamp: String? = null,
	@SerializedName("Source") var source: String? = "",		// 订单来源
	@SerializedName("DelayTime") var delayTime: Long = 0

) : Serializable
