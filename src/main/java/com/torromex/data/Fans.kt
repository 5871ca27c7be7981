package com.torromex.data

/**
 * Every field has a default, allowing no-arg construction. All are nullable, so values may still
 * be null.
 */
data class Fans(
    var NextValidSize: Int? = 0,
    var Deeps: Int? = 0,
    var MobilePhone: String? = "",
    var MemberLevel: Int? = 0,
    var NickName: String? = "",
    var Photo: String? = "",
    var CreateTime: String? = "",
    var NextSize: Int? = 0,
    var IsShopped: Boolean? = false
)
