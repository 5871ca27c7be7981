package com.torromex.data

/**
 * Equality and hashCode use only ItemId and ItemLink, never BaseExt state.
 */
data class FreeBuyGoods(
    var ItemId: String = "",
    var ItemLink: String = ""
):BaseExt()
