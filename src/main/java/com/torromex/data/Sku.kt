package com.torromex.data

import java.io.Serializable

/**
 * Fields default to "" but are nullable, so both empty and null values can occur.
 */
data class Sku constructor(
    var Price: String? = "",
    var PropPath: String? = "",
    var Quantity: String? = "",
    var SkuId: String? = ""
) : Serializable
