package com.torromex.widget.browser

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid for a list placed inside a scrolling page: it never scrolls itself, so all rows are laid
 * out and the page scrolls them.
 */
class MyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false
}
