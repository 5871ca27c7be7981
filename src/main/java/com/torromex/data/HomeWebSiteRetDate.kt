/*
 * Holds one category that Gson parses, with its own fields plus the sites nested under the
 * LstWebSite key.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Gson builds each element of lstWebSite as a HomeWebSiteDate.
 */
data class HomeWebSiteRetDate(
    @SerializedName("Id") val id:String,
    @SerializedName("CategoryName") val categoryName:String,//分类名称
    @SerializedName("CategoryUrl") val categoryUrl:String,
    @SerializedName("CategoryLogo") val categoryLogo:String,
    @SerializedName("AppType") val appType:String,
    @SerializedName("Md5") val md5:String,
    @SerializedName("LstWebSite") val lstWebSite:List<HomeWebSiteDate>
)
