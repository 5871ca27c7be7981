package com.torromex.data.goodsdetal_extra_data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ArticleType is the only field without a default, so every construction must pass it. The other
 * fields default to empty text but also accept null. Like the other two classes, this one
 * implements Serializable.
 */
data class ArticleInfo(
    // 文章id， 表示唯一的id
    @SerializedName("ArticleId") var articleId: String?="",
    // 文章的Url
    @SerializedName("ArticleUrl") var articleUrl: String?="",
    // 文章的类型
    @SerializedName("ArticleType") var articleType: Int,
    // 文章的描述
    @SerializedName("Description") var description: String? = "",
    // 文章的链接地址：文章的链接地址
    @SerializedName("DirectLink") var directLink: String?= "",
    @SerializedName("Pid") var pid: String?= "",
    // 文章价格，如果有，就是文章价格
    @SerializedName("PriceInfo") var priceInfo: String?= "",
    // 发布时间，文章发布的时间
    @SerializedName("PublishTime") var publishTime: String?= "",
    // 文章的来源
    @SerializedName("Source") var source: String?= "",
    // 文章的来源说明，描述文章的来源
    @SerializedName("SourceInfo") var sourceInfo: String?= "",
    // 文章的标题，文章的标题
    @SerializedName("Title") var title: String?= "",
    @SerializedName("WhiteImage") var whiteImage: String? = ""
) : Serializable
