/*
 * Event carrying an integer action code, with two preset action values in the companion.
 */
package com.torromex.rx.event

class RefreshEvent(val action: Int) {
    companion object {
        const val ACTION_FIRST = 2018
        const val ACTION_SECOND = 2019
    }
}
