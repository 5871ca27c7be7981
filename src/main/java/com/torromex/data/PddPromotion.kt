package com.torromex.data

/**
 * Every field defaults to an empty string but may still hold null.
 */
data class PddPromotion(

    var WeiboShortUrl: String? = "",
    var MobileUrl: String? = "",	// 拼多多商品的手机端 url
    var Url: String? = "",	// 拼多多商品的 PC 端 url
    var ShortUrl: String? = "",	// 拼多多商品的短 PC 端链接url
    var SchemaUrl: String? = "",
    var MobileShortUrl: String? = "",	// 拼多多商品的短手机端 url
    var WeUrl: String? = "",
    var WeShortUrl: String? = "",
    var Pid: String? = ""
)
