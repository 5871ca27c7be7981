package com.torromex.data

import java.io.Serializable

/**
 * Timestamp defaults to null, unlike the other strings; DelayTime defaults to 0.
 */
data class QiangOrderInfo (
	
	var OrderLink: String? = "",		// 订单链接
	var Timestamp: String? = null,
	var Source: String? = "",		// 订单来源
	var DelayTime: Long = 0

) : Serializable
