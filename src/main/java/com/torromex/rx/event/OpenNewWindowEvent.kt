/*
 * Requests opening a new window for the given url via the bus.
 */
package com.torromex.rx.event

data class OpenNewWindowEvent(var url:String) {
}
