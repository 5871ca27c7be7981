/*
 * Single-method callback that receives a String through itemClick.
 */
package com.torromex.widget

interface ItemClick {
    fun itemClick(data: String)
}
