/*
 * Friend entry mapped by Gson; Kotlin constructor calls that omit a field get an empty string.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class WxFriend(@SerializedName("Nick") var nick:String?="",@SerializedName("Photo") var photo:String?="",@SerializedName("Commission") var commission:String?="")
