/*
 * Holds one product-list entry read from JSON by Gson and lets a multi-type list adapter pick its
 * layout from fileType through getItemType. equals and hashCode are written out by hand over all
 * fifty constructor fields, in declaration order, so two entries match only if every field
 * matches. The companion converts in both directions: a DouHuo becomes a TbkForward, and a
 * TbkForward is flattened into a GoodsDetailData for the detail view. The class is Serializable,
 * so any field type stored here, such as GoodsExtendInfo and DouHuo, must be serializable for the
 * whole object to serialize.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torromex.data.goodsdetal_extra_data.GoodsExtendInfo
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and JSON keys that are
 * missing keep these defaults. douHuo, isNoRebateType, fileType and pageShowType have no
 * SerializedName, so they are not bound to a capitalized key like the other fields and are
 * normally set in code.
 */
data class TbkForward(
    @SerializedName("ClickUrl") var clickUrl: String = "",
    @SerializedName("CouponAmount") var couponAmount: String? = "",//优惠券面额
    @SerializedName("CouponStartTime") var couponStartTime: String? = "",//优惠券开始时间
    @SerializedName("CouponEndTime") var couponEndTime: String? = "",//优惠券结束时间
    @SerializedName("CouponClickUrl") var couponClickUrl: String? = "",//优惠券链接
    @SerializedName("CouponShareUrl") var couponShareUrl: String? = "",//优惠券二合一页面链接
    @SerializedName("ItemId") var itemId: Long = 0,//商品id
    @SerializedName("ShortTitle") var shortTitle: String = "",//商品标题
    @SerializedName("Volume") var volume: String = "",//销量
    @SerializedName("WhiteImage") var whiteImage: String = "",//商品主图
    @SerializedName("ZkFinalPrice") var zkFinalPrice: String = "",//商品一口价
    @SerializedName("PayPrice") var payPrice: String = "",//优惠券之后价格
    @SerializedName("UserCommission") var userCommission: String = "",//佣金金额
    @SerializedName("ZhiboUrl") var zhiboUrl: String? = "",
    @SerializedName("Source") var source: String? = "",
    @SerializedName("CouponLink") var couponLink: String? = "",//优惠券链接
    @SerializedName("ImageInfo") var imageInfo: ArrayList<String>? = null,//轮播图 子场景可用
    @SerializedName("ShopName") var shopName: String? = "",//店铺名 子场景可用
    @SerializedName("IsJdSale") var isJdSale: Int = JDSALE_NO,//    0 否，1 是， 子场景可用
    @SerializedName("JianJie") var jianJie: String? = "",//    商品简述
    @SerializedName("CategoryName") var categoryName: String? = "",//分类名称
    @SerializedName("FreeBuy") var freeBuy: Boolean? = false,//    是否是0撸车
    var douHuo: DouHuo? = null,
    @SerializedName("ZhiboPic") var zhiboPic: String? = "",
    @SerializedName("ZhiboPicWidth") var zhiboPicWidth: Int? = 0,
    @SerializedName("ZhiboPicHeight") var zhiboPicHeight: Int? = 0,
    @SerializedName("ItemUrl") var itemUrl: String? = "",
    @SerializedName("SearchId") var searchId: String? = "",
    @SerializedName("VolumeStr") var volumeStr: String? = "",
    @SerializedName("QiangGouUrl") var qiangGouUrl: String? = "",//抢购页跳转地址
    @SerializedName("Schema") var schema: String? = "",
    @SerializedName("IsProductRight") var isProductRight: Boolean? = false,//正品有运费险
    var isNoRebateType: Boolean? = false,//本商品是否为非返利类型
    @SerializedName("TaoGoldPrice") var taoGoldPrice: String = "",//限时淘金币， 子场景可用
    @SerializedName("TaoGoldSubsidyPrice") var taoGoldSubsidyPrice: String = "",//淘金币补贴款， 子场景可用
    @SerializedName("MaxCommission") var maxCommission: String = "",//最高赚钱， 子场景可用
    @SerializedName("CommissionByOrder") var commissionByOrder: String = "",//首单购， 子场景可用
    @SerializedName("CommissionByHelp") var commissionByHelp: String = "",//有人领， 子场景可用
    var fileType: Int = 0,//类型，即列表条目类型
    @SerializedName("ProductType") var productType: Int = 0,//原商品数据类型
    @SerializedName("PublishTime") var publishTime: String = "",
    @SerializedName("SubsidyDesc") var subsidyDesc: String = "",//子场景tip
    @SerializedName("ExtendInfo") var extendInfo: GoodsExtendInfo? = null,
    @SerializedName("IsComparePrice") var isComparePrice: Boolean? = false,//是否对比价格 其实就是 是否有优惠券替换的语义
    @SerializedName("Id") var id: Long = 0,
    @SerializedName("Pid") var pid: String = "",
    var pageShowType: Int = -1,
    @SerializedName("ArticleId") var articleId: String = "",//晒单
    @SerializedName("ArticleUrl") var articleUrl: String = "",//晒单
    @SerializedName("GoodsSign") var goodsSign: String = "",//商品标识号
) : MultiItemEntity, Serializable {
    // The adapter uses this value to choose a row layout, so fileType must be one of the item
    // types the adapter has registered; the default is 0.
    override fun getItemType(): Int {
        return fileType
    }

    // The identity check returns early without comparing fields; otherwise a single differing
    // field, nullable or not, makes the result false.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // The smart cast after this check lets the lines below read other's fields directly.
        if (other !is TbkForward) return false

        if (clickUrl != other.clickUrl) return false
        if (couponAmount != other.couponAmount) return false
        if (couponStartTime != other.couponStartTime) return false
        if (couponEndTime != other.couponEndTime) return false
        if (couponClickUrl != other.couponClickUrl) return false
        if (couponShareUrl != other.couponShareUrl) return false
        if (itemId != other.itemId) return false
        if (shortTitle != other.shortTitle) return false
        if (volume != other.volume) return false
        if (whiteImage != other.whiteImage) return false
        if (zkFinalPrice != other.zkFinalPrice) return false
        if (payPrice != other.payPrice) return false
        if (userCommission != other.userCommission) return false
        if (zhiboUrl != other.zhiboUrl) return false
        if (source != other.source) return false
        if (couponLink != other.couponLink) return false
        // ArrayList equality compares elements in order, so two lists with the same images in a
        // different order do not match.
        if (imageInfo != other.imageInfo) return false
        if (shopName != other.shopName) return false
        if (isJdSale != other.isJdSale) return false
        if (jianJie != other.jianJie) return false
        if (categoryName != other.categoryName) return false
        if (freeBuy != other.freeBuy) return false
        // DouHuo and, further down, GoodsExtendInfo are compared with their own equals, so two
        // entries match only as far as those classes define equality.
        if (douHuo != other.douHuo) return false
        if (zhiboPic != other.zhiboPic) return false
        if (zhiboPicWidth != other.zhiboPicWidth) return false
        if (zhiboPicHeight != other.zhiboPicHeight) return false
        if (itemUrl != other.itemUrl) return false
        if (searchId != other.searchId) return false
        if (volumeStr != other.volumeStr) return false
        if (qiangGouUrl != other.qiangGouUrl) return false
        if (schema != other.schema) return false
        if (isProductRight != other.isProductRight) return false
        if (isNoRebateType != other.isNoRebateType) return false
        if (taoGoldPrice != other.taoGoldPrice) return false
        if (taoGoldSubsidyPrice != other.taoGoldSubsidyPrice) return false
        if (maxCommission != other.maxCommission) return false
        if (commissionByOrder != other.commissionByOrder) return false
        if (commissionByHelp != other.commissionByHelp) return false
        if (fileType != other.fileType) return false
        if (productType != other.productType) return false
        if (publishTime != other.publishTime) return false
        if (subsidyDesc != other.subsidyDesc) return false
        if (extendInfo != other.extendInfo) return false
        if (isComparePrice != other.isComparePrice) return false
        if (id != other.id) return false
        if (pid != other.pid) return false
        if (pageShowType != other.pageShowType) return false
        if (articleId != other.articleId) return false
        if (articleUrl != other.articleUrl) return false
        if (goodsSign != other.goodsSign) return false

        return true
    }

    // Uses the usual 31-multiplier fold over the same fields as equals, so equal objects give
    // equal hashes; a null field adds 0 and Int arithmetic wraps on overflow. Every field is a
    // var, so changing one after the object is a key in a HashMap or HashSet changes its hash.
    override fun hashCode(): Int {
        var result = clickUrl.hashCode()
        result = 31 * result + (couponAmount?.hashCode() ?: 0)
        result = 31 * result + (couponStartTime?.hashCode() ?: 0)
        result = 31 * result + (couponEndTime?.hashCode() ?: 0)
        result = 31 * result + (couponClickUrl?.hashCode() ?: 0)
        result = 31 * result + (couponShareUrl?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together, so an itemId of 0 adds 0.
        result = 31 * result + itemId.hashCode()
        result = 31 * result + shortTitle.hashCode()
        result = 31 * result + volume.hashCode()
        result = 31 * result + whiteImage.hashCode()
        result = 31 * result + zkFinalPrice.hashCode()
        result = 31 * result + payPrice.hashCode()
        result = 31 * result + userCommission.hashCode()
        result = 31 * result + (zhiboUrl?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (couponLink?.hashCode() ?: 0)
        result = 31 * result + (imageInfo?.hashCode() ?: 0)
        result = 31 * result + (shopName?.hashCode() ?: 0)
        // Int fields are added as they are, because an Int's hash is its own value.
        result = 31 * result + isJdSale
        result = 31 * result + (jianJie?.hashCode() ?: 0)
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        // A Boolean false hashes to 1237, not 0, so a freeBuy of false and one of null add
        // different amounts.
        result = 31 * result + (freeBuy?.hashCode() ?: 0)
        result = 31 * result + (douHuo?.hashCode() ?: 0)
        result = 31 * result + (zhiboPic?.hashCode() ?: 0)
        result = 31 * result + (zhiboPicWidth?.hashCode() ?: 0)
        result = 31 * result + (zhiboPicHeight?.hashCode() ?: 0)
        result = 31 * result + (itemUrl?.hashCode() ?: 0)
        result = 31 * result + (searchId?.hashCode() ?: 0)
        result = 31 * result + (volumeStr?.hashCode() ?: 0)
        result = 31 * result + (qiangGouUrl?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + (isProductRight?.hashCode() ?: 0)
        result = 31 * result + (isNoRebateType?.hashCode() ?: 0)
        result = 31 * result + taoGoldPrice.hashCode()
        result = 31 * result + taoGoldSubsidyPrice.hashCode()
        result = 31 * result + maxCommission.hashCode()
        result = 31 * result + commissionByOrder.hashCode()
        result = 31 * result + commissionByHelp.hashCode()
        result = 31 * result + fileType
        result = 31 * result + productType
        result = 31 * result + publishTime.hashCode()
        result = 31 * result + subsidyDesc.hashCode()
        result = 31 * result + (extendInfo?.hashCode() ?: 0)
        result = 31 * result + (isComparePrice?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + pid.hashCode()
        // pageShowType defaults to -1, so a default entry adds -1 at this step.
        result = 31 * result + pageShowType
        result = 31 * result + articleId.hashCode()
        result = 31 * result + articleUrl.hashCode()
        result = 31 * result + goodsSign.hashCode()
        return result
    }

    // Labels follow the JSON key names, except douHuo, isNoRebateType, fileType and pageShowType,
    // which have no SerializedName and use their property names.
    override fun toString(): String {
        return "TbkForward(ClickUrl=$clickUrl, CouponAmount=$couponAmount, CouponStartTime=$couponStartTime, CouponEndTime=$couponEndTime, CouponClickUrl=$couponClickUrl, CouponShareUrl=$couponShareUrl, ItemId=$itemId, ShortTitle=$shortTitle, Volume=$volume, WhiteImage=$whiteImage, ZkFinalPrice=$zkFinalPrice, PayPrice=$payPrice, UserCommission=$userCommission, ZhiboUrl=$zhiboUrl, Source=$source, CouponLink=$couponLink, ImageInfo=$imageInfo, ShopName=$shopName, IsJdSale=$isJdSale, JianJie=$jianJie, CategoryName=$categoryName, FreeBuy=$freeBuy, douHuo=$douHuo, ZhiboPic=$zhiboPic, ZhiboPicWidth=$zhiboPicWidth, ZhiboPicHeight=$zhiboPicHeight, ItemUrl=$itemUrl, SearchId=$searchId, VolumeStr=$volumeStr, QiangGouUrl=$qiangGouUrl, Schema=$schema, IsProductRight=$isProductRight, isNoRebateType=$isNoRebateType, TaoGoldPrice=$taoGoldPrice, TaoGoldSubsidyPrice=$taoGoldSubsidyPrice, MaxCommission=$maxCommission, CommissionByOrder=$commissionByOrder, CommissionByHelp=$commissionByHelp, fileType=$fileType, ProductType=$productType, PublishTime=$publishTime, SubsidyDesc=$subsidyDesc, ExtendInfo=$extendInfo, IsComparePrice=$isComparePrice, Id=$id, Pid=$pid, pageShowType=$pageShowType, ArticleId=$articleId, ArticleUrl=$articleUrl, GoodsSign=$goodsSign)"
    }

    companion object {
        /**
         * Private and used as the constructor default for isJdSale, which the class body can reach
         * through its companion. Because it is private, no getter is generated, so getJDSALE_NO
         * below does not clash with one.
         */
        private val JDSALE_NO = 0
        /**
         * JvmField turns this into a plain static field with no getter, so the getJDSALE_YES
         * function below can exist without a JVM signature clash. Because it is a var, any caller
         * can change the value that means yes.
         */
        @JvmField var JDSALE_YES = 1

        /**
         * Copies a DouHuo's price, coupon, image and video data into a new entry and keeps the
         * DouHuo itself in douHuo, so it also takes part in equals and hashCode. toString() turns
         * any value, a null one included, into text. A null productId gives itemId 0, and a null
         * praiseCount gives volume "0". imageInfo becomes a one-element list holding videoCover,
         * or "" if that is null. freeBuy is set to false, and every field not set here keeps its
         * constructor default.
         */
        @Deprecated(message = "没有抖货商品，已废弃")
        fun toTbkForward(douHuo: DouHuo): TbkForward {
            val forward = TbkForward()
            forward.clickUrl = douHuo.productUrl.toString()
            forward.payPrice = douHuo.payPrice.toString()
            forward.itemId = douHuo.productId?.toLong() ?: 0
            forward.userCommission = douHuo.userCommission.toString()
            forward.couponStartTime = douHuo.couponStartTime
            forward.couponEndTime = douHuo.couponEndTime
            forward.freeBuy = false
            forward.source = douHuo.productSource
            forward.payPrice = douHuo.payPrice.toString()
            forward.zkFinalPrice = douHuo.zkFinalPrice.toString()
            forward.whiteImage = douHuo.productImg.toString()
            forward.imageInfo = arrayListOf(douHuo.videoCover.orEmpty())
            forward.shortTitle = douHuo.title.toString()
            forward.zhiboUrl = douHuo.videoUrl
            forward.volume = (douHuo.praiseCount?.toInt() ?: 0).toString()
            forward.couponAmount = douHuo.couponFee
            forward.douHuo = douHuo

            // The video cover and its size also go into the zhibo picture fields, so a layout that
            // reads those fields can show it.
            forward.zhiboPic = douHuo.videoCover
            forward.zhiboPicHeight = douHuo.imgHeight
            forward.zhiboPicWidth = douHuo.imgWidth
            return forward
        }

        /**
         * Lets callers read the flag value that means yes without touching the mutable field.
         */
        fun getJDSALE_YES(): Int {
            return JDSALE_YES
        }

        fun getJDSALE_NO(): Int {
            return JDSALE_NO
        }

        /**
         * Passes arguments by position, so their order must match GoodsDetailData's constructor
         * exactly; adding or reordering a parameter there shifts every later argument. zhiboUrl,
         * couponAmount and source are turned into "" when null, and the other nullable fields are
         * passed as they are. Three positions receive an empty string rather than a field of tbk.
         */
        fun toDetailData(tbk: TbkForward): GoodsDetailData {
            return GoodsDetailData(
                tbk.zhiboUrl.orEmpty(),
                tbk.couponAmount.orEmpty(),
                tbk.couponLink,
                tbk.shortTitle,
                "",
                tbk.clickUrl,
                tbk.volume,
                "",
                tbk.zkFinalPrice,
                tbk.payPrice,
                tbk.userCommission,
                tbk.maxCommission,
                tbk.imageInfo,
                "",
                tbk.source.orEmpty(),
                tbk.couponStartTime,
                tbk.couponEndTime,
                tbk.categoryName,
                tbk.freeBuy,
                tbk.commissionByOrder,
                tbk.commissionByHelp,
                tbk.jianJie,
                tbk.extendInfo,
                tbk.isComparePrice,
                tbk.pid,
                tbk.goodsSign
            )
        }
    }
}
