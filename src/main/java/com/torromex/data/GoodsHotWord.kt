/*
 * Holds one hot word with its icon and sort order; keyword has no SerializedName, so it maps by
 * its field name.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class GoodsHotWord(
    @SerializedName("IconUrl") var iconUrl: String,
    @SerializedName("Sort") var sort: Int,
    @SerializedName("Word") var word: String,
    var keyword: String
)
