/*
 * Removal signal; onlyRemove defaults to true when constructed without arguments.
 */
package com.torromex.rx.event

class RemoveEvent{
    var onlyRemove = true

    constructor(onlyRemove: Boolean = true) {
        this.onlyRemove = onlyRemove
    }
}
