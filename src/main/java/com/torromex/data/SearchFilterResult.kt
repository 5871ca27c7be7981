/*
 * Mutable search filter state; defaults are false flags, empty price strings and an empty mall
 * list.
 */
package com.torromex.data

data class SearchFilterResult(
    var onlyZy: Boolean = false,
    var onlyHotSale: Boolean = false,
    var minPrice: String = "",
    var maxPrice: String = "",
    var mallList: MutableList<String> = mutableListOf()
)
