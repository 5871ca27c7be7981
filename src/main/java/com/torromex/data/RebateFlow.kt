package com.torromex.data

import com.torromex.db.bean.OrderRecord

/**
 * Flows defaults to null rather than empty; Amount is held as text.
 */
data class RebateFlow(
        var Alert: String? = "",
        var Amount: String? = "",
        var Flows: List<OrderRecord>? = null
)
