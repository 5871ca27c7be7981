/*
 * Event wrapping one RxEvent enum value that tells receivers the invite state.
 */
package com.torromex.rx.event

import com.torromex.data.enums.RxEvent

class InviteStateEvent(val rxEvent: RxEvent)
