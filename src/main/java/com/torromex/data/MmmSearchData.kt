/*
 * Holds title, mall, prourl and itemid strings with no Gson key annotations.
 */
package com.torromex.data

data class MmmSearchData(
    var title:String,
    var mall:String,
    var prourl:String,
    var itemid:String
)
