/*
 * Pairs an icon drawable resource with its label for one share-board cell.
 */
package com.torromex.widget

data class ShareBoardBean(val drawableResId: Int, val text: String)
