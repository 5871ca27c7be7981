/*
 * Holds one feed item that Gson maps from JSON with capitalised keys. It carries a description, a
 * video or image with its size, the author's nick and icon, and a praise count. It also holds a
 * linked product with its prices, commission, source and coupon window.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists. Keys missing from the JSON
 * keep these defaults, but a key sent as null still leaves null. Prices, fees and coupon times
 * stay unparsed strings.
 */
data class DouHuo (
    @SerializedName("Id") var id:Int? = 0,
    @SerializedName("Descr") var descr:String? = "",
    @SerializedName("VideoUrl") var videoUrl:String? = "",
    @SerializedName("VideoCover") var videoCover:String? = "",
    @SerializedName("ImgWidth") var imgWidth:Int? = 0,
    @SerializedName("ImgHeight") var imgHeight:Int? = 0,
    @SerializedName("PraiseCount") var praiseCount:Int? = 0,
    @SerializedName("ImgUrl") var imgUrl:String? = "",
    @SerializedName("HeadIcon") var headIcon:String? = "",
    @SerializedName("Nick") var nick:String? = "",
    @SerializedName("Volume") var volume:String? = "",
    @SerializedName("Title") var title:String? = "",
    @SerializedName("ProductId") var productId:String? = "",
    @SerializedName("ProductUrl") var productUrl:String? = "",
    @SerializedName("ProductImg") var productImg:String? = "",// 商品图片
    @SerializedName("ZkFinalPrice") var zkFinalPrice:String? = "",// 商品现价
    @SerializedName("PayPrice") var payPrice:String? = "",// 商品在售价
    @SerializedName("UserCommission") var userCommission:String? = "",// 商品佣金
    @SerializedName("ProductSource") var productSource:String? = "",// 来源平台
    @SerializedName("CouponFee") var couponFee:String? = "" ,// 优惠额
    @SerializedName("CouponStartTime") var couponStartTime:String? = "",// 优惠券开始时间
    @SerializedName("CouponEndTime") var couponEndTime:String? = ""  )// 优惠券结束时间
: Serializable{}
