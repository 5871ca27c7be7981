/*
 * Describes one category as read from JSON.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No defaults, so all four values are required; Serializable allows Java serialization.
 */
data class Categories(
    @SerializedName("Name") var name: String,
    @SerializedName("MaterialId") var materialId: Long,
    @SerializedName("ZheTaoKeId") var zheTaoKeId: Int,
    @SerializedName("Sort") var sort: Int
) : Serializable
