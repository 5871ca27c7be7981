package com.torromex.widget.customview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps of space px around the cells of a two-column staggered grid. With includeHead the
 * first item is a full-width header and gets no gap.
 */
class SpacesItemDecoration(private val space: Int, private val includeHead: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (includeHead && position == 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val params = view.layoutParams
        val column = if (params is StaggeredGridLayoutManager.LayoutParams) params.spanIndex else position % 2
        outRect.top = space
        outRect.left = if (column == 0) space else space / 2
        outRect.right = if (column == 0) space / 2 else space
    }
}
