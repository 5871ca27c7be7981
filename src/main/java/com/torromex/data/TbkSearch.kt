/*
 * Holds one search-result item parsed by Gson from JSON keyed by the capitalized @SerializedName
 * names. It can be built from every field or from a single status string, and toTbkForward copies
 * its fields, in order, into a TbkForward.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class implements java.io.Serializable, so an item can go through Java object serialization,
 * including its ArrayList of preview images.
 */
data class TbkSearch(
        // 佣金比例
        @SerializedName("CommissionRate") var commissionRate: String,
        // 券后金额
        @SerializedName("CouponAmount") var couponAmount: String,
        // 券开始时间
        @SerializedName("CouponStartTime") var couponStartTime: String?,
        // 券结束时间
        @SerializedName("CouponEndTime") var couponEndTime: String?,
        // 优惠券领取链接
        @SerializedName("CouponClickUrl") var couponClickUrl: String?,
        // 优惠券分享链接
        @SerializedName("CouponShareUrl") var couponShareUrl:String,
        // 商品Id
        @SerializedName("ItemId") var itemId: Long,
        // 淘宝商品URL
        @SerializedName("ItemUrl") var itemUrl: String,
        @SerializedName("ShortTitle") var shortTitle:String,
        @SerializedName("Volume") var volume: Int,
        @SerializedName("WhiteImage") var whiteImage: String,
        @SerializedName("ZkFinalPrice") var zkFinalPrice: String,
        @SerializedName("PayPrice") var payPrice: String,
        // 商品预览图
        @SerializedName("ImageInfo") var imageInfo: ArrayList<String>?,
        @SerializedName("UserCommission") var userCommission: String,
        @SerializedName("CouponLink") var couponLink: String,
        // 店名
        @SerializedName("ShopName") var shopName: String,
        // 源分类名
        @SerializedName("Source") var source: String,
        // 1:京东商品类型
        @SerializedName("IsJdSale") var isJdSale: Int = 0,
        @SerializedName("JianJie") var jianJie: String = "",
        // 平台展示名称
        @SerializedName("CategoryName") var categoryName: String? = "",
        // 包邮
        @SerializedName("FreeBuy") var freeBuy: Boolean? = false
):Serializable{
        /**
         * Builds a placeholder item that carries only a status text, stored in shortTitle. itemId
         * and volume are 0, imageInfo is null and isJdSale comes from TbkForward.getJDSALE_NO().
         * Every other String is empty, and categoryName and freeBuy keep their defaults of "" and
         * false.
         */
        constructor(status: String):this("", "", "", "", "", "", 0, "", status, 0, "", "", "",
                null, "", "", "", "", TbkForward.getJDSALE_NO(), "")
}

/**
 * Arguments go to TbkForward's constructor in order. commissionRate and shopName are not carried
 * over, an empty string and a null fill two slots, and volume is passed as text, so 120 becomes
 * "120".
 */
fun TbkSearch.toTbkForward() = TbkForward(
        itemUrl,
        couponAmount,
        couponStartTime,
        couponEndTime,
        couponClickUrl,
        couponShareUrl,
        itemId,
        shortTitle,
        volume.toString(),
        whiteImage, zkFinalPrice,
        payPrice,
        userCommission,
        "",
        source,
        couponLink,
        imageInfo,
        null,
        isJdSale,
        jianJie,
        categoryName,
        freeBuy)
