package com.torromex.data

import com.torromex.data.enums.Platform
import com.torromex.data.goodsdetal_extra_data.GoodsExtendInfo
import java.io.Serializable

/**
 * The secondary constructor renames its fields: ShortTitle becomes Title, Source becomes
 * ProductSource, ShopName becomes Nick and CouponAmount becomes CouponFee. The same PictUrl list
 * fills both PictUrl and ProductDescContent. Provcity, ShopIcon, CreditLevel and the four score
 * fields are left "". similar_products and SpikeInTimeItems are left null, and null coupon times
 * become "".
 */
data class GoodsDetailData(
        var Title: String = "",//商品标题
        var PictUrl: ArrayList<String>? = arrayListOf(),//商品图片
        var ZhiboUrl: String = "",//直播地址
        var ItemUrl: String = "",//商品链接
        var ZkFinalPrice: String = "",//券后价
        var PayPrice: String = "",//付款价
        var UserCommission: String = "",//商品的佣金
        var MaxCommission: String = "",//最高佣金
        var ProductSource: String = "",//类型,淘宝天猫来源
        var Provcity: String = "",//商品地址
        var Volume: String = "",//月销量
        var CouponFee: String = "",//优惠券额度
        var CouponStartTime: String = "",//优惠券开始时间
        var CouponEndTime: String = "",//优惠券结束时间
        var ShopIcon: String = "",//卖家头像
        var CreditLevel: String = "",//店铺等级
        var Nick: String = "",//店铺名
        var ShopDescription: String = "",//店铺描述相符
        var ProductDescription: String = "",//商品描述相符
        var SellerScore: String = "",//卖家服务相符
        var WuliuScore: String = "",//物流服务相符
        var ProductDescContent: ArrayList<String>? = arrayListOf(),//商品描述长图
        var similar_products: List<TbkForward>? = arrayListOf(),//类似商品
        var JianJie: String? = "",//商品简短描述
        var CouponClickUrl: String? = "",//优惠券链接
        var CouponShareUrl: String? = "",//优惠券分享链接
        var CategoryName: String? = "",//类目名称
        var FreeBuy: Boolean? = false,//是否0元购
        var CommissionByOrder: String? = "",//赚钱：按下单返
        var CommissionByHelp: String? = "",//赚钱：按助力返
        var ExtendInfo: GoodsExtendInfo? = null,//扩展显示字段
        var IsComparePrice: Boolean? = false,
        var SpikeInTimeItems: SpikeInTime? = null,
        var Pid: String = "",
        var GoodsSign: String = ""
) : Serializable {

    /**
     * 按另一组字段（ShortTitle、ShopName、Source 等）构造
     */
    constructor(ZhiboUrl: String = "", CouponAmount: String, CouponClickUrl: String?,
                ShortTitle: String, CouponShareUrl: String, ItemUrl: String,
                Volume: String, WhiteImage: String, ZkFinalPrice: String,
                PayPrice: String, UserCommission: String, MaxCommission: String,
                PictUrl: ArrayList<String>?,
                ShopName: String, Source: String, CouponStartTime: String?, CouponEndTime: String?,
                CategoryName: String?, FreeBuy: Boolean?, CommissionByOrder: String?, CommissionByHelp: String?,
                JianJie:String?, ExtendInfo: GoodsExtendInfo?, IsComparePrice: Boolean?
                , Pid: String, GoodsSign: String) : this(ShortTitle, PictUrl,
                ZhiboUrl, ItemUrl, ZkFinalPrice, PayPrice, UserCommission, MaxCommission, Source, "", Volume, CouponAmount,
                CouponStartTime ?: "", CouponEndTime ?: "", "", "", ShopName, "", "", "",
                "", PictUrl, null, JianJie,CouponClickUrl?:"",CouponShareUrl, CategoryName,
                FreeBuy, CommissionByOrder, CommissionByHelp, ExtendInfo,
                IsComparePrice, null, Pid, GoodsSign)

    /**
     * 特卖时间
     */
    data class SpikeInTime(
            var ActivityRules: String,
            var CurrentInTimes: List<TbkForward>,
            var NextInTimes: List<TbkForward>): Serializable

    companion object {
        /**
         * 转换为TbkForward
         */
        fun toTbkForward(detail: GoodsDetailData, itemId: String, source: Platform): TbkForward {
            val forward = TbkForward()
            try {
                forward.ClickUrl = detail.ItemUrl ?: ""
                forward.CouponAmount = detail.CouponFee
                forward.CouponStartTime = detail.CouponStartTime
                forward.CouponEndTime = detail.CouponEndTime
                forward.CouponClickUrl = detail.CouponClickUrl
                forward.CouponShareUrl = detail.CouponShareUrl
                // A non-numeric itemId throws NumberFormatException here. The catch below swallows
                // it, so the fields set above are kept and every field from this line on keeps its
                // TbkForward default.
                forward.ItemId = itemId.toLong()
                forward.ShortTitle = detail.Title
                forward.Volume = detail.Volume
                // Uses the first image, or "" when PictUrl is null or empty.
                forward.WhiteImage = detail.PictUrl?.firstOrNull()?:""
                forward.ZkFinalPrice = detail.ZkFinalPrice
                forward.PayPrice = detail.PayPrice
                forward.UserCommission = detail.UserCommission
                forward.ZhiboUrl = detail.ZhiboUrl
                forward.Source = source.cName
                // CouponLink and CouponClickUrl both get the same coupon click URL.
                forward.CouponLink = detail.CouponClickUrl
                forward.ImageInfo = detail.PictUrl
                forward.ShopName = detail.Nick
                forward.IsJdSale = 0
                forward.JianJie = detail.JianJie
                forward.CategoryName = detail.CategoryName
                forward.FreeBuy = detail.FreeBuy
                forward.MaxCommission = detail.MaxCommission
                // Null commissions become "", so the forward always holds a non-null string here.
                forward.CommissionByOrder = detail.CommissionByOrder ?: ""
                forward.CommissionByHelp = detail.CommissionByHelp ?: ""
                forward.ExtendInfo = detail.ExtendInfo
                forward.IsComparePrice = detail.IsComparePrice
                forward.Pid = detail.Pid
                forward.GoodsSign = detail.GoodsSign
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The forward is returned even when the copy stopped early, so callers may get a
            // partly filled object rather than an exception.
            return forward
        }
    }
}
