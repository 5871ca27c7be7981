/*
 * Groups the PlanCommissions records and UserStatFee summaries that Gson reads from one JSON
 * object.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import com.torromex.db.bean.RebateRecord

data class IncomeSummary(@SerializedName("PlanCommissions") var planCommissions: List<RebateRecord>, @SerializedName("UserStatFee") var userStatFee: List<Summary>)
