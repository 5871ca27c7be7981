package com.torromex.data

/**
 * All four fields are non-null with no defaults, so every value must be supplied.
 */
data class MiniProgramInfo(
    var AppletsOriginalId:String,
    var AppletsQrCodeTitle:String,
    var AppletsPath:String,
    var AppletsQrCodeUrl:String
)
