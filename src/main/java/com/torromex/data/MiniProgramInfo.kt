/*
 * Gson fills the non-null original id, QR code title, path and QR code URL of an applet from its
 * JSON keys.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class MiniProgramInfo(
    @SerializedName("AppletsOriginalId") var appletsOriginalId:String,
    @SerializedName("AppletsQrCodeTitle") var appletsQrCodeTitle:String,
    @SerializedName("AppletsPath") var appletsPath:String,
    @SerializedName("AppletsQrCodeUrl") var appletsQrCodeUrl:String
)
