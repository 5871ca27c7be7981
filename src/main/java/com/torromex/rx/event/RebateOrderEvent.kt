/*
 * Delivers a list of newly received rebate records to subscribers.
 */
package com.torromex.rx.event

import com.torromex.db.bean.RebateRecord

class RebateOrderEvent(val newOrder: List<RebateRecord>) {
}
