package com.torromex.data

import com.torromex.db.bean.OrderRecord

/**
 * Both lists are non-null, so an empty result needs empty lists.
 */
data class OrderData (
    var OrderEntityBos:List<OrderRecord>,
    var UserOrderStatFee:List<OrderTab>
)
