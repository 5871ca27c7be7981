package com.torromex.data

import java.io.Serializable

/**
 * Serializable, so every field type must stay serializable; ImageInfo uses ArrayList, which is.
 */
data class TbkSearch(
        // 佣金比例
        var CommissionRate: String,
        // 券后金额
        var CouponAmount: String,
        // 券开始时间
        var CouponStartTime: String?,
        // 券结束时间
        var CouponEndTime: String?,
        // 优惠券领取链接
        var CouponClickUrl: String?,
        // 优惠券分享链接
        var CouponShareUrl:String,
        // 商品Id
        var ItemId: Long,
        // 淘宝商品URL
        var ItemUrl: String,
        var ShortTitle:String,
        var Volume: Int,
        var WhiteImage: String,
        var ZkFinalPrice: String,
        var PayPrice: String,
        // 商品预览图
        var ImageInfo: ArrayList<String>?,
        var UserCommission: String,
        var CouponLink: String,
        // 店名
        var ShopName: String,
        // 源分类名
        var Source: String,
        // 1:京东商品类型
        var IsJdSale: Int = 0,
        var JianJie: String = "",
        // 平台展示名称
        var CategoryName: String? = "",
        // 包邮
        var FreeBuy: Boolean? = false
):Serializable{
        /**
         * Builds a placeholder whose only content is status, held in ShortTitle. ItemId and Volume
         * are 0, ImageInfo is null and the other strings are empty.
         */
        constructor(status: String):this("", "", "", "", "", "", 0, "", status, 0, "", "", "",
                null, "", "", "", "", TbkForward.JDSALE_NO, "")
}

/**
 * Arguments are positional, so their order must track TbkForward's parameters. Volume becomes a
 * string, e.g. 120 gives "120". CommissionRate and ShopName are not carried over.
 */
fun TbkSearch.toTbkForward() = TbkForward(
        ItemUrl,
        CouponAmount,
        CouponStartTime,
        CouponEndTime,
        CouponClickUrl,
        CouponShareUrl,
        ItemId,
        ShortTitle,
        Volume.toString(),
        WhiteImage, ZkFinalPrice,
        PayPrice,
        UserCommission,
        "",
        Source,
        CouponLink,
        ImageInfo,
        null,
        IsJdSale,
        JianJie,
        CategoryName,
        FreeBuy)
