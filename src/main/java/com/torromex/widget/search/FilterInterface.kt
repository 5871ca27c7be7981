/*
 * Receives the filter panel's confirmed result and its closing notice.
 */
package com.torromex.widget.search

import com.torromex.data.SearchFilterResult

interface FilterInterface{
    fun onSelData(data: SearchFilterResult)
    fun onDismiss()
}
