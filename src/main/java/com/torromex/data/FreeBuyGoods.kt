/*
 * Pairs an item's id with its link, both defaulting to empty.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Also inherits whatever BaseExt declares.
 */
data class FreeBuyGoods(
    @SerializedName("ItemId") var itemId: String = "",
    @SerializedName("ItemLink") var itemLink: String = ""
):BaseExt()
