package com.torromex.rx.event

/**
 * Posted when the home page's master-materials request has finished, loaded or not; only its type
 * is signalled.
 */
class HomeMaterialsLoadedEvent
