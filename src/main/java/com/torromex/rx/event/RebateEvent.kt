/*
 * Event carrying a Double amount and a rebate string, both mutable after construction.
 */
package com.torromex.rx.event

class RebateEvent(var amount: Double, var rebate: String)
