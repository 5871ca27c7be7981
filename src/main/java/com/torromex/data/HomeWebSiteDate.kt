/*
 * Holds one site entry that Gson parses from JSON, with each property bound to its PascalCase key
 * by @SerializedName.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * The stat property has no annotation, so Gson reads it from the lowercase key stat; isHot is the
 * only Int field.
 */
data class HomeWebSiteDate(
    @SerializedName("Id") val id:String,//站点id
    @SerializedName("WebName") val webName:String,//站点名称
    @SerializedName("WebUrl") val webUrl:String,//站点域名
    @SerializedName("MaskedUrl") val maskedUrl:String,//站点带马
    @SerializedName("Logo") val logo:String,//站点logo
    @SerializedName("CategoryId") val categoryId:String,//所属分类id
    @SerializedName("CreateTime") val createTime:String,//创建时间
    @SerializedName("ChannelFlag") val channelFlag:String,//渠道
    @SerializedName("ChannelFlag2") val channelFlag2:String,//第二渠道
    @SerializedName("AliasName") val aliasName:String,//站点别名
    @SerializedName("AliasName2") val aliasName2:String,//站点别名2
    val stat:String,
    @SerializedName("IsHot") val isHot:Int,
    @SerializedName("Md5") val md5:String
)
