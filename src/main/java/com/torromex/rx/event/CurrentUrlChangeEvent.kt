/*
 * Data class holding a mutable URL; equality and hash follow its current value.
 */
package com.torromex.rx.event

data class CurrentUrlChangeEvent(var currentUrl: String)
