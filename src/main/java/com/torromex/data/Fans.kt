/*
 * Describes one fan entry read by Gson from capitalized JSON keys, where every field is nullable
 * and defaults to zero, empty or false.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Fans(
    @SerializedName("NextValidSize") var nextValidSize: Int? = 0,
    @SerializedName("Deeps") var deeps: Int? = 0,
    @SerializedName("MobilePhone") var mobilePhone: String? = "",
    @SerializedName("MemberLevel") var memberLevel: Int? = 0,
    @SerializedName("NickName") var nickName: String? = "",
    @SerializedName("Photo") var photo: String? = "",
    @SerializedName("CreateTime") var createTime: String? = "",
    @SerializedName("NextSize") var nextSize: Int? = 0,
    @SerializedName("IsShopped") var isShopped: Boolean? = false
) : Serializable
