/*
 * Serializable SKU record mapped from capitalized JSON keys; price and quantity are kept as
 * strings, and every field is nullable with an empty-string default.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Sku constructor(
    @SerializedName("Price") var price: String? = "",
    @SerializedName("PropPath") var propPath: String? = "",
    @SerializedName("Quantity") var quantity: String? = "",
    @SerializedName("SkuId") var skuId: String? = ""
) : Serializable
