/*
 * Gson maps the capitalized JSON keys Corner, ImageUrl, OpenType, OpenUrl and Title onto nullable
 * properties that default to null.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class Service(
    @SerializedName("Corner") var corner: String? = null,
    @SerializedName("ImageUrl") var imageUrl: String? = null,
    @SerializedName("OpenType") var openType: Int? = null,
    @SerializedName("OpenUrl") var openUrl: String? = null,
    @SerializedName("Title") var title: String? = null
)
