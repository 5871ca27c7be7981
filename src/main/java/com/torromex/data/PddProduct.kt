package com.torromex.data

/**
 * Products defaults to null, not an empty list, so treat null as no products.
 */
data class PddProduct(var TotalCount: Int? = 0,
                      var SearchId: String? = "",
                      var ListId: String? = "",
                      var Products: List<TbkForward>? = null)
