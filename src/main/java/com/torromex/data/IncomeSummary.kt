package com.torromex.data

import com.torromex.db.bean.RebateRecord

/**
 * Both lists are var and can be swapped after creation, but neither may be null.
 */
data class IncomeSummary(var PlanCommissions: List<RebateRecord>, var UserStatFee: List<Summary>)
