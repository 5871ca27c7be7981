/*
 * Holds a nullable url and title plus a non-null isCurrentChecked flag.
 */
package com.torromex.data

data class WebData(var url:String?,var title:String?,var isCurrentChecked:Boolean)
