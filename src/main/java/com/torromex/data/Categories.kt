package com.torromex.data

import java.io.Serializable

/**
 * Serializable works because every field is a String, Long or Int.
 */
data class Categories(
    var Name: String,
    var MaterialId: Long,
    var ZheTaoKeId: Int,
    var Sort: Int
) : Serializable
