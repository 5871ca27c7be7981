/*
 * Receives the chosen sort option's label text and notice that the menu closed.
 */
package com.torromex.widget.search

interface SortWayInterface{
    fun onWayClick(way:String)
    fun onDismiss()
}
