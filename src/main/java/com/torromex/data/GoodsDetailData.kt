/*
 * Holds one product's detail record, filled by Gson from capitalized JSON keys, with defaults so
 * that missing keys leave empty strings, empty lists or null. A secondary constructor builds the
 * same record from a differently named field set, leaving location, shop icon, credit level and
 * the four shop-score fields empty. The companion's toTbkForward copies a detail into a
 * TbkForward, with the item id and platform supplied by the caller. The record and its nested
 * SpikeInTime implement Serializable, so Java serialization succeeds only if GoodsExtendInfo and
 * TbkForward are serializable too.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import com.torromex.data.enums.Platform
import com.torromex.data.goodsdetal_extra_data.GoodsExtendInfo
import java.io.Serializable

data class GoodsDetailData(
        @SerializedName("Title") var title: String = "",//商品标题
        @SerializedName("PictUrl") var pictUrl: ArrayList<String>? = arrayListOf(),//商品图片
        @SerializedName("ZhiboUrl") var zhiboUrl: String = "",//直播地址
        @SerializedName("ItemUrl") var itemUrl: String = "",//商品链接
        @SerializedName("ZkFinalPrice") var zkFinalPrice: String = "",//券后价
        @SerializedName("PayPrice") var payPrice: String = "",//付款价
        @SerializedName("UserCommission") var userCommission: String = "",//商品的佣金
        @SerializedName("MaxCommission") var maxCommission: String = "",//最高佣金
        @SerializedName("ProductSource") var productSource: String = "",//类型,淘宝天猫来源
        @SerializedName("Provcity") var provcity: String = "",//商品地址
        @SerializedName("Volume") var volume: String = "",//月销量
        @SerializedName("CouponFee") var couponFee: String = "",//优惠券额度
        @SerializedName("CouponStartTime") var couponStartTime: String = "",//优惠券开始时间
        @SerializedName("CouponEndTime") var couponEndTime: String = "",//优惠券结束时间
        @SerializedName("ShopIcon") var shopIcon: String = "",//卖家头像
        @SerializedName("CreditLevel") var creditLevel: String = "",//店铺等级
        @SerializedName("Nick") var nick: String = "",//店铺名
        @SerializedName("ShopDescription") var shopDescription: String = "",//店铺描述相符
        @SerializedName("ProductDescription") var productDescription: String = "",//商品描述相符
        @SerializedName("SellerScore") var sellerScore: String = "",//卖家服务相符
        @SerializedName("WuliuScore") var wuliuScore: String = "",//物流服务相符
        @SerializedName("ProductDescContent") var productDescContent: ArrayList<String>? = arrayListOf(),//商品描述长图
        var similar_products: List<TbkForward>? = arrayListOf(),//类似商品
        @SerializedName("JianJie") var jianJie: String? = "",//商品简短描述
        @SerializedName("CouponClickUrl") var couponClickUrl: String? = "",//优惠券链接
        @SerializedName("CouponShareUrl") var couponShareUrl: String? = "",//优惠券分享链接
        @SerializedName("CategoryName") var categoryName: String? = "",//类目名称
        @SerializedName("FreeBuy") var freeBuy: Boolean? = false,//是否0元购
        @SerializedName("CommissionByOrder") var commissionByOrder: String? = "",//赚钱：按下单返
        @SerializedName("CommissionByHelp") var commissionByHelp: String? = "",//赚钱：按助力返
        @SerializedName("ExtendInfo") var extendInfo: GoodsExtendInfo? = null,//扩展显示字段
        @SerializedName("IsComparePrice") var isComparePrice: Boolean? = false,
        @SerializedName("SpikeInTimeItems") var spikeInTimeItems: SpikeInTime? = null,
        @SerializedName("Pid") var pid: String = "",
        @SerializedName("GoodsSign") var goodsSign: String = ""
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
            @SerializedName("ActivityRules") var activityRules: String,
            @SerializedName("CurrentInTimes") var currentInTimes: List<TbkForward>,
            @SerializedName("NextInTimes") var nextInTimes: List<TbkForward>): Serializable

    // The conversion is static, so callers need no instance to turn a detail into a list item.
    companion object {
        /**
         * 转换为TbkForward
         */
        fun toTbkForward(detail: GoodsDetailData, itemId: String, source: Platform): TbkForward {
            // forward is created outside the try so that it can be returned even when a copy step
            // throws. In that case, fields assigned before the failure keep their copied values
            // and the rest keep TbkForward's defaults.
            val forward = TbkForward()
            try {
                forward.clickUrl = detail.itemUrl ?: ""
                forward.couponAmount = detail.couponFee
                forward.couponStartTime = detail.couponStartTime
                forward.couponEndTime = detail.couponEndTime
                forward.couponClickUrl = detail.couponClickUrl
                forward.couponShareUrl = detail.couponShareUrl
                // toLong throws NumberFormatException on an empty or non-numeric id. For example,
                // "abc" stops the copy here: the click URL, coupon amount, coupon times and coupon
                // links are already set, and the title and every later field are not.
                forward.itemId = itemId.toLong()
                forward.shortTitle = detail.title
                forward.volume = detail.volume
                // The first picture becomes the white image. A null or empty picture list gives
                // "".
                forward.whiteImage = detail.pictUrl?.firstOrNull()?:""
                forward.zkFinalPrice = detail.zkFinalPrice
                forward.payPrice = detail.payPrice
                forward.userCommission = detail.userCommission
                forward.zhiboUrl = detail.zhiboUrl
                // The platform is stored as its cName string, not as the enum.
                forward.source = source.cName
                // couponLink and couponClickUrl both receive the detail's couponClickUrl.
                forward.couponLink = detail.couponClickUrl
                forward.imageInfo = detail.pictUrl
                forward.shopName = detail.nick
                // isJdSale is set to 0 whatever the source platform is.
                forward.isJdSale = 0
                forward.jianJie = detail.jianJie
                forward.categoryName = detail.categoryName
                forward.freeBuy = detail.freeBuy
                forward.maxCommission = detail.maxCommission
                // Null commission values become empty strings, so the forward's commission fields
                // are non-null whenever the copy reaches these lines.
                forward.commissionByOrder = detail.commissionByOrder ?: ""
                forward.commissionByHelp = detail.commissionByHelp ?: ""
                forward.extendInfo = detail.extendInfo
                forward.isComparePrice = detail.isComparePrice
                forward.pid = detail.pid
                forward.goodsSign = detail.goodsSign
            } catch (e: Exception) {
                // The exception is only printed. The caller still receives the partly filled
                // forward, with no sign that the copy stopped early.
                e.printStackTrace()
            }
            return forward
        }
    }
}
