package com.torromex.data

import java.io.Serializable

/**
 * Serializable, so any non-null Props and Skus elements must be serializable too.
 */
data class QiangGoodsInfo (

    var PictUrl: String?=""		// 商品主图地址

    ,var Title: String? = ""		// 商品标题

    ,var ItemId: String? = ""	// 商品 ID

    ,var Source: String? = ""		// 商品来源

    ,var Props: List<SpecItems>? = null		// 属性

    ,var Skus:List<Sku>? = null

	
) : Serializable
