/*
 * Data class holding a mutable target URL; equality and hash follow its current value.
 */
package com.torromex.rx.event

data class ToUrlEvent(var url: String)
