package com.torromex.data

/**
 * All three fields are required and non-null, though SpecItems may be empty.
 */
data class QiangSpec(
    var SpecName : String,
    var  Tag : String,
    var SpecItems : List<SpecItem>
)
