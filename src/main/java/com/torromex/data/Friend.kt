package com.torromex.data

/**
 * MobilePhone is a Long, so leading zeros or a "+" prefix cannot be kept.
 */
data class Friend(var NickName:String, var Photo:String,var MobilePhone:Long)
