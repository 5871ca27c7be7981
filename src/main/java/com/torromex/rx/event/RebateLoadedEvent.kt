package com.torromex.rx.event

/**
 * Posted when the rebate home page has loaded its data; only its type is signalled.
 */
class RebateLoadedEvent
