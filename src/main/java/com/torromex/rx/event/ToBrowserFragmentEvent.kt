/*
 * Requests switching the main screen to the given fragment type.
 */
package com.torromex.rx.event

import com.torromex.constant.Enums

data class ToBrowserFragmentEvent(var type:Enums.MainFragmentType) {
}
