/*
 * Holds the link variants for one goods promotion, read from JSON by Gson using the capitalized
 * key names.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives Gson a no-arg constructor, and an absent key
 * leaves "" rather than null.
 */
data class PddPromotion(

    @SerializedName("WeiboShortUrl") var weiboShortUrl: String? = "",
    @SerializedName("MobileUrl") var mobileUrl: String? = "",	// 拼多多商品的手机端 url
    @SerializedName("Url") var url: String? = "",	// 拼多多商品的 PC 端 url
    @SerializedName("ShortUrl") var shortUrl: String? = "",	// 拼多多商品的短 PC 端链接url
    @SerializedName("SchemaUrl") var schemaUrl: String? = "",
    @SerializedName("MobileShortUrl") var mobileShortUrl: String? = "",	// 拼多多商品的短手机端 url
    @SerializedName("WeUrl") var weUrl: String? = "",
    @SerializedName("WeShortUrl") var weShortUrl: String? = "",
    @SerializedName("Pid") var pid: String? = ""
)
