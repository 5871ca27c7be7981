/*
 * Adds a fixed gap after RecyclerView items: below every item in vertical mode, or to the right of
 * every item except the last in horizontal mode.
 */
package com.torromex.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DefaultItemDecoration constructor(private var mVerticalSpaceHeight: Int, private var mHorizontal: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lastPosition = state.itemCount - 1
        val position: Int = parent.getChildAdapterPosition(view)
        if (mHorizontal == RecyclerView.HORIZONTAL) {
            outRect.right = if (lastPosition == position) 0 else mVerticalSpaceHeight

        } else {
            // In vertical mode even the last item gets the gap.
            outRect.bottom = mVerticalSpaceHeight
        }
    }
}
