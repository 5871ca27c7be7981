package com.torromex.data

import java.io.Serializable

/**
 * Every field is nullable with a default, so a no-argument constructor exists; prices, commission
 * and coupon times stay unparsed strings.
 */
data class DouHuo (
    var Id:Int? = 0,
    var Descr:String? = "",
    var VideoUrl:String? = "",
    var VideoCover:String? = "",
    var ImgWidth:Int? = 0,
    var ImgHeight:Int? = 0,
    var PraiseCount:Int? = 0,
    var ImgUrl:String? = "",
    var HeadIcon:String? = "",
    var Nick:String? = "",
    var Volume:String? = "",
    var Title:String? = "",
    var ProductId:String? = "",
    var ProductUrl:String? = "",
    var ProductImg:String? = "",// 商品图片
    var ZkFinalPrice:String? = "",// 商品现价
    var PayPrice:String? = "",// 商品在售价
    var UserCommission:String? = "",// 商品佣金
    var ProductSource:String? = "",// 来源平台
    var CouponFee:String? = "" ,// 优惠额
    var CouponStartTime:String? = "",// 优惠券开始时间
    var CouponEndTime:String? = ""  )// 优惠券结束时间
: Serializable{}
