package com.torromex.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torromex.data.goodsdetal_extra_data.GoodsExtendInfo
import java.io.Serializable

/**
 * Product row used as a list entry (MultiItemEntity) and passed around as Serializable. Java
 * serialization needs every non-null field's runtime type to be serializable too, which here
 * includes the ArrayList, DouHuo and GoodsExtendInfo values.
 */
data class TbkForward(
    var ClickUrl: String = "",
    var CouponAmount: String? = "",//优惠券面额
    var CouponStartTime: String? = "",//优惠券开始时间
    var CouponEndTime: String? = "",//优惠券结束时间
    var CouponClickUrl: String? = "",//优惠券链接
    var CouponShareUrl: String? = "",//优惠券二合一页面链接
    var ItemId: Long = 0,//商品id
    var ShortTitle: String = "",//商品标题
    var Volume: String = "",//销量
    var WhiteImage: String = "",//商品主图
    var ZkFinalPrice: String = "",//商品一口价
    var PayPrice: String = "",//优惠券之后价格
    var UserCommission: String = "",//佣金金额
    var ZhiboUrl: String? = "",
    var Source: String? = "",
    var CouponLink: String? = "",//优惠券链接
    var ImageInfo: ArrayList<String>? = null,//轮播图 子场景可用
    var ShopName: String? = "",//店铺名 子场景可用
    var IsJdSale: Int = JDSALE_NO,//    0 否，1 是， 子场景可用
    var JianJie: String? = "",//    商品简述
    var CategoryName: String? = "",//分类名称
    var FreeBuy: Boolean? = false,//    是否是0撸车
    var douHuo: DouHuo? = null,
    var ZhiboPic: String? = "",
    var ZhiboPicWidth: Int? = 0,
    var ZhiboPicHeight: Int? = 0,
    var ItemUrl: String? = "",
    var SearchId: String? = "",
    var VolumeStr: String? = "",
    var QiangGouUrl: String? = "",//抢购页跳转地址
    var Schema: String? = "",
    var IsProductRight: Boolean? = false,//正品有运费险
    var isNoRebateType: Boolean? = false,//本商品是否为非返利类型
    var TaoGoldPrice: String = "",//限时淘金币， 子场景可用
    var TaoGoldSubsidyPrice: String = "",//淘金币补贴款， 子场景可用
    var MaxCommission: String = "",//最高赚钱， 子场景可用
    var CommissionByOrder: String = "",//首单购， 子场景可用
    var CommissionByHelp: String = "",//有人领， 子场景可用
    var fileType: Int = 0,//类型，即列表条目类型
    var ProductType: Int = 0,//原商品数据类型
    var PublishTime: String = "",
    var SubsidyDesc: String = "",//子场景tip
    var ExtendInfo: GoodsExtendInfo? = null,
    var IsComparePrice: Boolean? = false,//是否对比价格 其实就是 是否有优惠券替换的语义
    var Id: Long = 0,
    var Pid: String = "",
    var pageShowType: Int = -1,
    var ArticleId: String = "",//晒单
    var ArticleUrl: String = "",//晒单
    var GoodsSign: String = "",//商品标识号
) : MultiItemEntity, Serializable {
    // The adapter chooses the row layout from fileType, so this must hold one of the item types
    // the adapter registers.
    override fun getItemType(): Int {
        return fileType
    }

    // Equality compares every property, the list-item fields fileType and pageShowType included,
    // so one product shown as two item types counts as two different entries. A property added to
    // the constructor must also be added here and in hashCode, or equal objects may hash
    // differently.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Uses an is-check, not a class comparison. This is fine because a data class cannot be
        // subclassed here.
        if (other !is TbkForward) return false

        if (ClickUrl != other.ClickUrl) return false
        if (CouponAmount != other.CouponAmount) return false
        if (CouponStartTime != other.CouponStartTime) return false
        if (CouponEndTime != other.CouponEndTime) return false
        if (CouponClickUrl != other.CouponClickUrl) return false
        if (CouponShareUrl != other.CouponShareUrl) return false
        if (ItemId != other.ItemId) return false
        if (ShortTitle != other.ShortTitle) return false
        if (Volume != other.Volume) return false
        if (WhiteImage != other.WhiteImage) return false
        if (ZkFinalPrice != other.ZkFinalPrice) return false
        if (PayPrice != other.PayPrice) return false
        if (UserCommission != other.UserCommission) return false
        if (ZhiboUrl != other.ZhiboUrl) return false
        if (Source != other.Source) return false
        if (CouponLink != other.CouponLink) return false
        // ArrayList equality compares element by element in order. The same images in another
        // order make the objects unequal.
        if (ImageInfo != other.ImageInfo) return false
        if (ShopName != other.ShopName) return false
        if (IsJdSale != other.IsJdSale) return false
        if (JianJie != other.JianJie) return false
        if (CategoryName != other.CategoryName) return false
        if (FreeBuy != other.FreeBuy) return false
        if (douHuo != other.douHuo) return false
        if (ZhiboPic != other.ZhiboPic) return false
        if (ZhiboPicWidth != other.ZhiboPicWidth) return false
        if (ZhiboPicHeight != other.ZhiboPicHeight) return false
        if (ItemUrl != other.ItemUrl) return false
        if (SearchId != other.SearchId) return false
        if (VolumeStr != other.VolumeStr) return false
        if (QiangGouUrl != other.QiangGouUrl) return false
        if (Schema != other.Schema) return false
        if (IsProductRight != other.IsProductRight) return false
        if (isNoRebateType != other.isNoRebateType) return false
        if (TaoGoldPrice != other.TaoGoldPrice) return false
        if (TaoGoldSubsidyPrice != other.TaoGoldSubsidyPrice) return false
        if (MaxCommission != other.MaxCommission) return false
        if (CommissionByOrder != other.CommissionByOrder) return false
        if (CommissionByHelp != other.CommissionByHelp) return false
        if (fileType != other.fileType) return false
        if (ProductType != other.ProductType) return false
        if (PublishTime != other.PublishTime) return false
        if (SubsidyDesc != other.SubsidyDesc) return false
        if (ExtendInfo != other.ExtendInfo) return false
        if (IsComparePrice != other.IsComparePrice) return false
        if (Id != other.Id) return false
        if (Pid != other.Pid) return false
        if (pageShowType != other.pageShowType) return false
        if (ArticleId != other.ArticleId) return false
        if (ArticleUrl != other.ArticleUrl) return false
        if (GoodsSign != other.GoodsSign) return false

        return true
    }

    // Must combine exactly the fields equals compares. Each step is result * 31 plus the next
    // field's hash, and a null nullable field adds 0.
    override fun hashCode(): Int {
        var result = ClickUrl.hashCode()
        result = 31 * result + (CouponAmount?.hashCode() ?: 0)
        result = 31 * result + (CouponStartTime?.hashCode() ?: 0)
        result = 31 * result + (CouponEndTime?.hashCode() ?: 0)
        result = 31 * result + (CouponClickUrl?.hashCode() ?: 0)
        result = 31 * result + (CouponShareUrl?.hashCode() ?: 0)
        result = 31 * result + ItemId.hashCode()
        result = 31 * result + ShortTitle.hashCode()
        result = 31 * result + Volume.hashCode()
        result = 31 * result + WhiteImage.hashCode()
        result = 31 * result + ZkFinalPrice.hashCode()
        result = 31 * result + PayPrice.hashCode()
        result = 31 * result + UserCommission.hashCode()
        result = 31 * result + (ZhiboUrl?.hashCode() ?: 0)
        result = 31 * result + (Source?.hashCode() ?: 0)
        result = 31 * result + (CouponLink?.hashCode() ?: 0)
        result = 31 * result + (ImageInfo?.hashCode() ?: 0)
        result = 31 * result + (ShopName?.hashCode() ?: 0)
        // Int fields are added directly, since an Int's hash is its own value.
        result = 31 * result + IsJdSale
        result = 31 * result + (JianJie?.hashCode() ?: 0)
        result = 31 * result + (CategoryName?.hashCode() ?: 0)
        result = 31 * result + (FreeBuy?.hashCode() ?: 0)
        result = 31 * result + (douHuo?.hashCode() ?: 0)
        result = 31 * result + (ZhiboPic?.hashCode() ?: 0)
        result = 31 * result + (ZhiboPicWidth?.hashCode() ?: 0)
        result = 31 * result + (ZhiboPicHeight?.hashCode() ?: 0)
        result = 31 * result + (ItemUrl?.hashCode() ?: 0)
        result = 31 * result + (SearchId?.hashCode() ?: 0)
        result = 31 * result + (VolumeStr?.hashCode() ?: 0)
        result = 31 * result + (QiangGouUrl?.hashCode() ?: 0)
        result = 31 * result + (Schema?.hashCode() ?: 0)
        result = 31 * result + (IsProductRight?.hashCode() ?: 0)
        result = 31 * result + (isNoRebateType?.hashCode() ?: 0)
        result = 31 * result + TaoGoldPrice.hashCode()
        result = 31 * result + TaoGoldSubsidyPrice.hashCode()
        result = 31 * result + MaxCommission.hashCode()
        result = 31 * result + CommissionByOrder.hashCode()
        result = 31 * result + CommissionByHelp.hashCode()
        result = 31 * result + fileType
        result = 31 * result + ProductType
        result = 31 * result + PublishTime.hashCode()
        result = 31 * result + SubsidyDesc.hashCode()
        result = 31 * result + (ExtendInfo?.hashCode() ?: 0)
        result = 31 * result + (IsComparePrice?.hashCode() ?: 0)
        result = 31 * result + Id.hashCode()
        result = 31 * result + Pid.hashCode()
        result = 31 * result + pageShowType
        result = 31 * result + ArticleId.hashCode()
        result = 31 * result + ArticleUrl.hashCode()
        result = 31 * result + GoodsSign.hashCode()
        return result
    }

    // Lists every property by hand, so it must also be kept in step with the constructor.
    override fun toString(): String {
        return "TbkForward(ClickUrl=$ClickUrl, CouponAmount=$CouponAmount, CouponStartTime=$CouponStartTime, CouponEndTime=$CouponEndTime, CouponClickUrl=$CouponClickUrl, CouponShareUrl=$CouponShareUrl, ItemId=$ItemId, ShortTitle=$ShortTitle, Volume=$Volume, WhiteImage=$WhiteImage, ZkFinalPrice=$ZkFinalPrice, PayPrice=$PayPrice, UserCommission=$UserCommission, ZhiboUrl=$ZhiboUrl, Source=$Source, CouponLink=$CouponLink, ImageInfo=$ImageInfo, ShopName=$ShopName, IsJdSale=$IsJdSale, JianJie=$JianJie, CategoryName=$CategoryName, FreeBuy=$FreeBuy, douHuo=$douHuo, ZhiboPic=$ZhiboPic, ZhiboPicWidth=$ZhiboPicWidth, ZhiboPicHeight=$ZhiboPicHeight, ItemUrl=$ItemUrl, SearchId=$SearchId, VolumeStr=$VolumeStr, QiangGouUrl=$QiangGouUrl, Schema=$Schema, IsProductRight=$IsProductRight, isNoRebateType=$isNoRebateType, TaoGoldPrice=$TaoGoldPrice, TaoGoldSubsidyPrice=$TaoGoldSubsidyPrice, MaxCommission=$MaxCommission, CommissionByOrder=$CommissionByOrder, CommissionByHelp=$CommissionByHelp, fileType=$fileType, ProductType=$ProductType, PublishTime=$PublishTime, SubsidyDesc=$SubsidyDesc, ExtendInfo=$ExtendInfo, IsComparePrice=$IsComparePrice, Id=$Id, Pid=$Pid, pageShowType=$pageShowType, ArticleId=$ArticleId, ArticleUrl=$ArticleUrl, GoodsSign=$GoodsSign)"
    }

    companion object {
        private val JDSALE_NO = 0
        private var JDSALE_YES = 1

        /**
         * Kept only for old callers. It copies the DouHuo fields into a new entry and keeps a
         * reference to the source in douHuo.
         */
        @Deprecated(message = "没有抖货商品，已废弃")
        fun toTbkForward(douHuo: DouHuo): TbkForward {
            val forward = TbkForward()
            forward.ClickUrl = douHuo.productUrl.toString()
            forward.PayPrice = douHuo.payPrice.toString()
            // A missing productId gives item id 0.
            forward.ItemId = douHuo.productId?.toLong() ?: 0
            forward.UserCommission = douHuo.userCommission.toString()
            forward.CouponStartTime = douHuo.couponStartTime
            forward.CouponEndTime = douHuo.couponEndTime
            forward.FreeBuy = false
            forward.Source = douHuo.productSource
            forward.PayPrice = douHuo.payPrice.toString()
            forward.ZkFinalPrice = douHuo.zkFinalPrice.toString()
            forward.WhiteImage = douHuo.productImg.toString()
            // Always a one-element list. The element is "" when there is no video cover, so
            // ImageInfo is never null or empty here.
            forward.ImageInfo = arrayListOf(douHuo.videoCover.orEmpty())
            forward.ShortTitle = douHuo.title.toString()
            forward.ZhiboUrl = douHuo.videoUrl
            // A missing praiseCount is shown as sales "0". Any fractional part is dropped by toInt
            // before the count becomes text.
            forward.Volume = (douHuo.praiseCount?.toInt() ?: 0).toString()
            forward.CouponAmount = douHuo.couponFee
            forward.douHuo = douHuo

            forward.ZhiboPic = douHuo.videoCover
            forward.ZhiboPicHeight = douHuo.imgHeight
            forward.ZhiboPicWidth = douHuo.imgWidth
            return forward
        }

        /**
         * These accessors expose the private sale-flag values that the IsJdSale default is built
         * on.
         */
        fun getJDSALE_YES(): Int {
            return JDSALE_YES
        }

        fun getJDSALE_NO(): Int {
            return JDSALE_NO
        }

        fun toDetailData(tbk: TbkForward): GoodsDetailData {
            // Arguments are positional, so this order must match the GoodsDetailData constructor
            // parameter for parameter. Three slots always get an empty string. ZhiboUrl,
            // CouponAmount and Source are turned from null into "", while the other nullable
            // fields pass through unchanged.
            return GoodsDetailData(
                tbk.ZhiboUrl.orEmpty(),
                tbk.CouponAmount.orEmpty(),
                tbk.CouponLink,
                tbk.ShortTitle,
                "",
                tbk.ClickUrl,
                tbk.Volume,
                "",
                tbk.ZkFinalPrice,
                tbk.PayPrice,
                tbk.UserCommission,
                tbk.MaxCommission,
                tbk.ImageInfo,
                "",
                tbk.Source.orEmpty(),
                tbk.CouponStartTime,
                tbk.CouponEndTime,
                tbk.CategoryName,
                tbk.FreeBuy,
                tbk.CommissionByOrder,
                tbk.CommissionByHelp,
                tbk.JianJie,
                tbk.ExtendInfo,
                tbk.IsComparePrice,
                tbk.Pid,
                tbk.GoodsSign
            )
        }
    }
}
