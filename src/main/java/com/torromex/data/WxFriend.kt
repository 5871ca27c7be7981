package com.torromex.data

/**
 * Every field defaults to an empty string but still accepts null, so WxFriend() is valid.
 */
data class WxFriend(var Nick:String?="",var Photo:String?="",var Commission:String?="")
