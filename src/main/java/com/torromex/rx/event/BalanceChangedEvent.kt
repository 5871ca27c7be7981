package com.torromex.rx.event

/**
 * Posted after a withdrawal changed the user's balance, so screens that show it can refresh.
 */
class BalanceChangedEvent
