/*
 * Describes one goods item read from JSON by Gson, with its properties and SKUs as nested lists.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Props and skus default to null rather than empty lists, so callers must null-check them before
 * iterating.
 */
data class QiangGoodsInfo (

    @SerializedName("PictUrl") var pictUrl: String?=""		// 商品主图地址

    ,@SerializedName("Title") var title: String? = ""		// 商品标题

    ,@SerializedName("ItemId") var itemId: String? = ""	// 商品 ID

    ,@SerializedName("Source") var source: String? = ""		// 商品来源

    ,@SerializedName("Props") var props: List<SpecItems>? = null		// 属性

    ,@SerializedName("Skus") var skus:List<Sku>? = null

	
) : Serializable
