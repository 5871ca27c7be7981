package com.torromex.data

/**
 * A plain id, title and image holder with no JSON key mapping.
 */
data class GoodsCategory(var id:String,var title:String,var image:String)
