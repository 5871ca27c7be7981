/*
 * A mutable pair of a visibility flag and a result string.
 */
package com.torromex.ui.index

data class VideoButtonData(var isShow: Boolean, var result: String)
