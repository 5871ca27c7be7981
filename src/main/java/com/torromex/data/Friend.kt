package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * The phone number is held as a Long, so the JSON value must be numeric.
 */
data class Friend(@SerializedName("NickName") var nickName:String, @SerializedName("Photo") var photo:String,@SerializedName("MobilePhone") var mobilePhone:Long)
