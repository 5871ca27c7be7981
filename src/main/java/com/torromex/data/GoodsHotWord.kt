package com.torromex.data

/**
 * All four fields are non-null without defaults, so callers must supply each one.
 */
data class GoodsHotWord(
    var IconUrl: String,
    var Sort: Int,
    var Word: String,
    var keyword: String
)
