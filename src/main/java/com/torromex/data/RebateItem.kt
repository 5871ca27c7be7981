package com.torromex.data

import java.io.Serializable

/**
 * Serializable, so any added field must be serializable too; only recordType is non-null.
 */
data class RebateItem(
        var Amount: String? = "",
        var OrderCount: Int? = 0,
        var Title: String? = "",
        var Type: Int? = 0,
        var Date: String? = "",
        var recordType: Int = 0
) : Serializable
