package com.torromex.ui.tbk.share.bean

import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取到的淘客商品详情
 */

data class TbkGoodsItemsInfoBean(
    val Title: String,//商品标题
    val PictUrl: String,//商品图片
    val ItemUrl: String,//商品url
    val NumIid: String,//商品id
    val ReservePrice: String,//在售价
    val ZkFinalPrice: String,//折扣价
    val Volume: String,//月销量
    val userType: Int, //店铺类型 0：淘宝 1：天猫 2：JD 3：pdd
    val nick: String,//店铺名称
    val PayPrice: String,
    val SmallImages: ArrayList<String>,//商品大图组
    var CatName: String? = ""//类目名
) {

    companion object Parser {

        /**
         * 从接口返回的数据解析为实体类，只取数组中的第一个元素
         */
        fun parseFromJsonArray(obj: String?): TbkGoodsItemsInfoBean? {
            // A blank input yields null, but a non-blank string that isn't a JSON array makes the
            // constructor throw JSONException.
            if (obj.isNullOrBlank()) return null
            val arr = JSONArray(obj)
            if (arr.length() <= 0) return null
            // Only the first element is read, and it is expected to be a JSON object.
            val obj = arr.optJSONObject(0)
            val picUrl = obj.optString("PictUrl")//商品图片
            val itemUrl = obj.optString("ItemUrl")//商品url
            val numIid = obj.optString("NumIid")//商品id
            val reservePrice = obj.optString("ReservePrice")//商品原价
            val zkFinalPrice = obj.optString("ZkFinalPrice")//商品折扣价
            val title = obj.optString("Title")//商品标题
            val volume = obj.optString("Volume")//近30天销量
            // optInt gives 0 when the key is missing, so a missing type reads as 淘宝.
            val userType = obj.optInt("UserType")//店铺类型 0：淘宝 1：天猫 2：JD 3：pdd
            val nick = obj.optString("Nick")//店铺名称

            val payPrice = obj.optString("payPrice")

            val imgStasArr = obj.optJSONArray("SmallImages")//商品小图
            val catName = obj.optString("CatName")
            val smallImages = ArrayList<String>()
            // A missing or empty SmallImages array leaves an empty list rather than null.
            if (imgStasArr?.length() ?: 0 > 0) {
                val length = imgStasArr!!.length()
                for (i in 0 until length) {
                    val str = imgStasArr.optString(i)
                    smallImages.add(str)
                }
            }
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
            // CatName is not read here, so it keeps the default "".
            return TbkGoodsItemsInfoBean(title, picUrl, itemUrl, numIid, reservePrice, zkFinalPrice, volume, userType, nick, payPrice ,smallImages)
        }
    }

    fun toTbkForward(tkl: ItemCouponBean): TbkForward {
        // An empty or null commission becomes "0". For example, "" gives "0" and "1.5" stays
        // "1.5". maxCommission2 works the same way.
        val commission = tkl.userCommission?.takeUnless { it == "" } ?: "0"
        val maxCommission2 = tkl.maxCommission2?.takeUnless { it == "" } ?: "0"
        val goodsInfo = tkl.goodsInfo
        // The platform, shop name and small images come from tkl.goodsInfo, not from this bean. A
        // null goodsInfo gives the 淘宝 platform name.
        val origin =
            when(goodsInfo?.userType) {
                1 -> Platform.PLATFORM_TM.cName
                2 -> Platform.PLATFORM_JD.cName
                3 -> Platform.PLATFORM_PDD.cName
                else -> Platform.PLATFORM_TB.cName
            }
        val shopName = goodsInfo?.nick
        val coupleUrl = ItemUrl
        val couponUrl = tkl.couponInfo
        val couponStartTime = tkl.couponStartTime
        val couponEndTime = tkl.couponEndTime
        // city, nocoupon and url all carry the same tkl.coupleUrl.
        val coupleHelpJiFenbaCity = tkl.coupleUrl
        val coupleHelpNoCoupon = tkl.coupleUrl
        // 商品id为空或为 "0" 时改用券信息里的商品id
        val forwardEtId =
            if (NumIid.isEmpty() || NumIid == "0") {
                tkl.itemId.toLong()
            } else {
                // toLong throws NumberFormatException if NumIid is not a plain number.
                NumIid.toLong()
            }
        val forwardTitle = Title
        val itemSale = Volume
        val itemPic1 = PictUrl
        val itemPrice = ZkFinalPrice
        // The forward's original price is PayPrice, while its current price is ZkFinalPrice.
        val itemPriceOrigin = PayPrice
        val url = coupleHelpNoCoupon
        val smallImg = goodsInfo?.SmallImages
        val tag = CatName
        val freebuy = tkl.freeBuy
        // fplLink and coupleUrl both carry ItemUrl.
        val fplLink = ItemUrl
        val isSpecialItem = tkl.itemType == 4
        val shareText = tkl.shareText ?: ""
        val shareLink = tkl.shareLink ?: ""
        val shareMode = tkl.shareMode
        val isCompPrice = tkl.isComparePrice2
        val aliPid = tkl.pid2
        return TbkForward(
            coupleUrl = coupleUrl,
            couponUrl = couponUrl,
            couponStart = couponStartTime,
            couponEnd = couponEndTime,
            city = coupleHelpJiFenbaCity,
            nocoupon = coupleHelpNoCoupon,
            etId = forwardEtId,
            title = forwardTitle,
            itemSale = itemSale,
            itemPic = itemPic1,
            itemPrice = itemPrice,
            itemPriceOrigin = itemPriceOrigin,
            commission = commission,
            desc = "",
            from = origin,
            url = url,
            smallImg = smallImg,
            shopName = shopName,
            tag = tag,
            freebuy = freebuy,
            fplLink = fplLink,
            isSpecialItem = isSpecialItem,
            shareText = shareText,
            shareLink = shareLink,
            shareMode = shareMode,
            isCompPrice = isCompPrice,
            aliPid = aliPid,
            commissionByOrder = maxCommission2,
        )
    }
}
