package com.torromex.ui.tbk.share.bean

import com.google.gson.annotations.SerializedName

/**
 * 优惠券 信息
 */
data class ItemCouponBean(
  val itemId: String,
  val coupleUrl: String = "",
  @SerializedName("CouponInfo") val couponInfo : String = "",
  @SerializedName("UserCommission") val userCommission: String? = null,
  @SerializedName("googsInfo") val goodsInfo: TbkGoodsItemsInfoBean? = null,
  @SerializedName("CouponStartTime") val couponStartTime : String? = null,
  @SerializedName("CouponEndTime") val couponEndTime : String? = null,
  @SerializedName("Action") var action : Int,
  @SerializedName("FreeBuy") var freeBuy : Boolean? = false,
  @SerializedName("MaxCommission") var maxCommission : String? = null,
  var CommisionByOrder : String? = null,
  var commisionByHelp : String? = null,
  @SerializedName("RewardType") var rewardType : Int = 0,
  var ProductType : Int = 0,
  @SerializedName("IsComparePrice") var isComparePrice : Boolean? = false,
  @SerializedName("Pid") var pid : String = "",
  var SearchType : Int = 0
)
