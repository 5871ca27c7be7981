package com.torromex.data

import java.io.Serializable

/**
 * Serializable share image entry whose URL and two flags must all be given at construction.
 */
data class SharePic(var url: String, var checked: Boolean, var onePic: Boolean) : Serializable
