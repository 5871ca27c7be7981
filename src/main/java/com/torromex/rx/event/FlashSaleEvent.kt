/*
 * Marker event with no fields, so only its type carries meaning to a receiver.
 */
package com.torromex.rx.event

class FlashSaleEvent
