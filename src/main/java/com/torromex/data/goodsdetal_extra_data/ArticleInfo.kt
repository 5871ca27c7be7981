package com.torromex.data.goodsdetal_extra_data

/**
 * ArticleType is the only field without a default, so every construction must pass it. The other
 * fields default to empty text but also accept null. Unlike the other two classes, this one does
 * not implement Serializable.
 */
data class ArticleInfo(
    // 文章id， 表示唯一的id
    var ArticleId: String?="",
    // 文章的Url
    var ArticleUrl: String?="",
    // 文章的类型
    var ArticleType: Int,
    // 文章的描述
    var Description: String? = "",
    // 文章的链接地址：文章的链接地址
    var DirectLink: String?= "",
    var Pid: String?= "",
    // 文章价格，如果有，就是文章价格
    var PriceInfo: String?= "",
    // 发布时间，文章发布的时间
    var PublishTime: String?= "",
    // 文章的来源
    var Source: String?= "",
    // 文章的来源说明，描述文章的来源
    var SourceInfo: String?= "",
    // 文章的标题，文章的标题
    var Title: String?= "",
    var WhiteImage: String? = ""
)
