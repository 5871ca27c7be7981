package com.torromex.rx.event

/**
 * Posted by EventPendingManager when an event was held back; only its type is signalled.
 */
class PendingEvent
