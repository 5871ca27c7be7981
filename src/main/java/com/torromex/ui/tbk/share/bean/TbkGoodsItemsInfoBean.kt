/*
 * Turns product-detail JSON into an immutable item record and converts that record plus a coupon
 * bean into a TbkForward for sharing. The two parsers in the companion read fields by key with
 * org.json's lenient getters, so absent keys yield empty strings or 0 rather than exceptions.
 * toTbkForward then combines this record's title, prices, sales and pictures with the coupon
 * bean's links, commission and goodsInfo (platform, shop name, image list).
 */
package com.torromex.ui.tbk.share.bean

import com.google.gson.annotations.SerializedName
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取到的淘客商品详情
 */

data class TbkGoodsItemsInfoBean(
    @SerializedName("Title") val title: String,//商品标题
    @SerializedName("PictUrl") val pictUrl: String,//商品图片
    @SerializedName("ItemUrl") val itemUrl: String,//商品url
    @SerializedName("NumIid") val numIid: String,//商品id
    @SerializedName("ReservePrice") val reservePrice: String,//在售价
    @SerializedName("ZkFinalPrice") val zkFinalPrice: String,//折扣价
    @SerializedName("Volume") val volume: String,//月销量
    val userType: Int, //店铺类型 0：淘宝 1：天猫 2：JD 3：pdd
    val nick: String,//店铺名称
    @SerializedName("PayPrice") val payPrice: String,
    @SerializedName("SmallImages") val smallImages: ArrayList<String>,//商品大图组
    @SerializedName("CatName") var catName: String? = ""//类目名
) {

    /**
     * Both parsers must be kept in step with the constructor's positional argument order, since
     * they call it without named arguments.
     */
    companion object Parser {

        /**
         * 从接口返回的数据解析为实体类，只取数组中的第一个元素
         */
        fun parseFromJsonArray(obj: String?): TbkGoodsItemsInfoBean? {
            // Null, empty or whitespace-only input returns null before JSONArray is built;
            // non-array text still makes the JSONArray constructor throw JSONException.
            if (obj.isNullOrBlank()) return null
            val arr = JSONArray(obj)
            // An empty array returns null; only index 0 is read and any further elements are
            // ignored.
            if (arr.length() <= 0) return null
            val obj = arr.optJSONObject(0)
            val picUrl = obj.optString("PictUrl")//商品图片
            val itemUrl = obj.optString("ItemUrl")//商品url
            val numIid = obj.optString("NumIid")//商品id
            val reservePrice = obj.optString("ReservePrice")//商品原价
            val zkFinalPrice = obj.optString("ZkFinalPrice")//商品折扣价
            val title = obj.optString("Title")//商品标题
            val volume = obj.optString("Volume")//近30天销量
            val userType = obj.optInt("UserType")//店铺类型 0：淘宝 1：天猫 2：JD 3：pdd
            val nick = obj.optString("Nick")//店铺名称

            val payPrice = obj.optString("PayPrice")

            val imgStasArr = obj.optJSONArray("SmallImages")//商品小图
            val catName = obj.optString("CatName")
            val smallImages = ArrayList<String>()
            // Elvis binds tighter than >, so this reads as (length or 0) > 0: a missing
            // SmallImages key leaves smallImages as an empty list.
            if (imgStasArr?.length() ?: 0 > 0) {
                val length = imgStasArr!!.length()
                for (i in 0 until length) {
                    val str = imgStasArr.optString(i)
                    smallImages.add(str)
                }
            }
            // catName comes from optString here, so a missing CatName key gives "", the same value
            // as the constructor default.
            return TbkGoodsItemsInfoBean(title,picUrl,itemUrl,numIid,reservePrice,zkFinalPrice,volume,userType,nick,payPrice,smallImages,catName)
        }

        fun parseFromJsonObject(obj: JSONObject?): TbkGoodsItemsInfoBean? {
            if (obj == null) return null
            val picUrl = obj.optString("PictUrl")//商品图片
            val itemUrl = obj.optString("ItemUrl")//商品url
            val numIid = obj.optString("NumIid")//商品id
            val reservePrice = obj.optString("ReservePrice")//商品原价
            val zkFinalPrice = obj.optString("ZkFinalPrice")//商品折扣价
            val title = obj.optString("Title")//商品标题
            val volume = obj.optString("Volume")//近30天销量
            val userType = obj.optInt("UserType")//店铺类型 0：淘宝 1：天猫 2：JD 3：pdd
            val nick = obj.optString("Nick")//店铺名称
            val payPrice = obj.optString("PayPrice")
            val imgStasArr = obj.optJSONArray("SmallImages")//商品小图
            val smallImages = ArrayList<String>()
            if (imgStasArr?.length() ?: 0 > 0) {
                val length = imgStasArr!!.length()
                for (i in 0 until length) {
                    val str = imgStasArr.optString(i)
                    smallImages.add(str)
                }
            }
            // catName is not passed, so it keeps the default "" even when the JSON carries
            // CatName.
            return TbkGoodsItemsInfoBean(title, picUrl, itemUrl, numIid, reservePrice, zkFinalPrice, volume, userType, nick, payPrice ,smallImages)
        }
    }

    fun toTbkForward(tkl: ItemCouponBean): TbkForward {
        // Null or "" commission becomes "0"; for example, userCommission "" gives "0", while "1.5"
        // passes through unchanged.
        val commission = tkl.userCommission?.takeUnless { it == "" } ?: "0"
        val maxCommission2 = tkl.maxCommission?.takeUnless { it == "" } ?: "0"
        val goodsInfo = tkl.goodsInfo
        val origin =
            when(goodsInfo?.userType) {
                1 -> Platform.PLATFORM_TM.cName
                2 -> Platform.PLATFORM_JD.cName
                3 -> Platform.PLATFORM_PDD.cName
                else -> Platform.PLATFORM_TB.cName
            }
        // Shop name and, further down, the small-image list also come from goodsInfo, so both are
        // null when goodsInfo is null.
        val shopName = goodsInfo?.nick
        val coupleUrl = itemUrl
        val couponUrl = tkl.couponInfo
        val couponStartTime = tkl.couponStartTime
        val couponEndTime = tkl.couponEndTime
        // couponShareUrl, couponLink and couponClickUrl all carry the same tkl.coupleUrl.
        val coupleHelpJiFenbaCity = tkl.coupleUrl
        val coupleHelpNoCoupon = tkl.coupleUrl
        // 商品id为空或为 "0" 时改用券信息里的商品id
        val forwardEtId =
            if (numIid.isEmpty() || numIid == "0") {
                tkl.itemId.toLong()
            } else {
                numIid.toLong()
            }
        val forwardTitle = title
        val itemSale = volume
        val itemPic1 = pictUrl
        val itemPrice = zkFinalPrice
        val itemPriceOrigin = payPrice
        val url = coupleHelpNoCoupon
        val smallImg = goodsInfo?.smallImages
        // Category comes from this record's catName, which is "" after parseFromJsonObject.
        val tag = catName
        val freebuy = tkl.freeBuy
        // itemUrl and clickUrl both carry ItemUrl.
        val fplLink = itemUrl
        val isCompPrice = tkl.isComparePrice
        val aliPid = tkl.pid
        // jianJie is always sent as an empty string, and commissionByOrder carries maxCommission
        // with the same "0" fallback as userCommission.
        return TbkForward(
            clickUrl = coupleUrl,
            couponAmount = couponUrl,
            couponStartTime = couponStartTime,
            couponEndTime = couponEndTime,
            couponShareUrl = coupleHelpJiFenbaCity,
            couponLink = coupleHelpNoCoupon,
            itemId = forwardEtId,
            shortTitle = forwardTitle,
            volume = itemSale,
            whiteImage = itemPic1,
            payPrice = itemPrice,
            zkFinalPrice = itemPriceOrigin,
            userCommission = commission,
            jianJie = "",
            source = origin,
            couponClickUrl = url,
            imageInfo = smallImg,
            shopName = shopName,
            categoryName = tag,
            freeBuy = freebuy,
            itemUrl = fplLink,
            isComparePrice = isCompPrice,
            pid = aliPid,
            commissionByOrder = maxCommission2,
        )
    }
}
