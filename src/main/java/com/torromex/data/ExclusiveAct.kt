package com.torromex.data

/**
 * No field has a default, so every value must be supplied when constructing it, including Valid.
 */
data class ExclusiveAct(
    var Btn: String,
    var Img: String,
    var LinkContent: String,
    var LinkType: Int,
    var Pid: String,
    var Text: String,
    var Title: String,
    var Valid: Boolean
)
