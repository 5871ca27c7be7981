/*
 * Maps JSON payload keys written in capitals onto shared properties through Gson's SerializedName.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Abstract, so only subclasses are created; prices are kept as strings, and Source starts as
 * "taobao".
 */
abstract class BaseExt(

    @SerializedName("ImgUrl") var imgUrl: String = "",

    @SerializedName("PayPrice") var payPrice: String = "",

    @SerializedName("AlertPosition") var alertPosition: Int = 0,

    @SerializedName("AlertTime") var alertTime: Int = 0,

    @SerializedName("AlertType") var alertType: Int = 0,

    @SerializedName("JumpType") var jumpType: Int = 0,

    @SerializedName("Source") var source: String = "taobao",

    @SerializedName("Title") var title: String = "",

    @SerializedName("Pid") var pid: String = "",

    @SerializedName("ProductType") var productType: Int = 0,

    @SerializedName("ZkFinalPrice") var zkFinalPrice: String = "",
)
