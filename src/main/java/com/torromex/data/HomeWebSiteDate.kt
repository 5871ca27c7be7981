package com.torromex.data

/**
 * Equality covers every field, so two sites with the same Id but different Md5 are not equal.
 */
data class HomeWebSiteDate(
    val Id:String,//站点id
    val WebName:String,//站点名称
    val WebUrl:String,//站点域名
    val MaskedUrl:String,//站点带马
    val Logo:String,//站点logo
    val CategoryId:String,//所属分类id
    val CreateTime:String,//创建时间
    val ChannelFlag:String,//渠道
    val ChannelFlag2:String,//第二渠道
    val AliasName:String,//站点别名
    val AliasName2:String,//站点别名2
    val stat:String,
    val IsHot:Int,
    val Md5:String
)
