package com.torromex.data

/**
 * A plain class, not a data class, so equals compares identity, not field values.
 */
class Act100ShareInfo(
    var Icon:String,
    var PageId:Int
)
