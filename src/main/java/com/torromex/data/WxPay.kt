/*
 * Bundles seven non-null strings named for payment parameters, with no Gson serialized names.
 */
package com.torromex.data

data class WxPay(var appId:String,var partnerId:String, var prepayId:String,var nonceStr:String,
                 var timeStamp:String,var sign:String,var packageValue:String)
