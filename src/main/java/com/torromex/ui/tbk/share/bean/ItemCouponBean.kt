package com.torromex.ui.tbk.share.bean

/**
 * 优惠券 信息
 */
data class ItemCouponBean(
  val itemId: String,
  val coupleUrl: String = "",
  val CouponInfo : String = "",
  val UserCommission: String? = null,
  val googsInfo: TbkGoodsItemsInfoBean? = null,
  val CouponStartTime : String? = null,
  val CouponEndTime : String? = null,
  var Action : Int,
  var FreeBuy : Boolean? = false,
  var MaxCommission : String? = null,
  var CommisionByOrder : String? = null,
  var commisionByHelp : String? = null,
  var RewardType : Int = 0,
  var ProductType : Int = 0,
  var IsComparePrice : Boolean? = false,
  var Pid : String = "",
  var SearchType : Int = 0
)
