/*
 * Holds one page of product search results parsed from JSON: a total count, search and list
 * identifiers, and TbkForward items.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class PddProduct(@SerializedName("TotalCount") var totalCount: Int? = 0,
                      @SerializedName("SearchId") var searchId: String? = "",
                      @SerializedName("ListId") var listId: String? = "",
                      @SerializedName("Products") var products: List<TbkForward>? = null)
