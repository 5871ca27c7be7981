/*
 * Gson pairs a list of OrderRecord entries with a list of OrderTab entries read from the
 * UserOrderStatFee key.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName
import com.torromex.db.bean.OrderRecord

data class OrderData (
    @SerializedName("OrderEntityBos") var orderEntityBos:List<OrderRecord>,
    @SerializedName("UserOrderStatFee") var userOrderStatFee:List<OrderTab>
)
