package com.torromex.data

/**
 * One category and its sites; LstWebSite cannot be null, so an empty category holds an empty list.
 */
data class HomeWebSiteRetDate(
    val Id:String,
    val CategoryName:String,//分类名称
    val CategoryUrl:String,
    val CategoryLogo:String,
    val AppType:String,
    val Md5:String,
    val LstWebSite:List<HomeWebSiteDate>
)
