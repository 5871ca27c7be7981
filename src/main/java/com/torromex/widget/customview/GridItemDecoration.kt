package com.torromex.widget.customview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(
    private val spanCount: Int,  //列数
    private val spacingX: Int,    //item之间横向间隔
    private val spacingY: Int,         //item之间纵向间隔
    private val includeEdge: Boolean,   //边缘是否有间隙
    private val isCludeHeader: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * With a header, position 0 gets no offset; the column counts from the item after the header,
     * so position 1 lands in column 0. The first-row check below uses the position bumped by one.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)

        var column = 0
        if (isCludeHeader) {
            if (position == 0) {
                return
            } else {
                column = (position - 1) % spanCount //计算这个item位于第几列
                position++
            }
        } else {
            column = position % spanCount //计算这个item位于第几列
        }

        if (includeEdge) { //是否全边界留有间隔
            // Adjacent gaps add up to spacingX: spanCount 3 and spacingX 30 give left/right 30/10,
            // 20/20 and 10/30 for columns 0 to 2.
            outRect.left = spacingX - column * spacingX / spanCount
            outRect.right = (column + 1) * spacingX / spanCount
            // Top spacing goes only on the first row; the others get it from the bottom of the row
            // above.
            if (position < spanCount) {
                outRect.top = spacingY
            }
            outRect.bottom = spacingY
        } else {
            outRect.left = column * spacingX / spanCount //item左边缘距离
            outRect.right = spacingX - (column + 1) * spacingX / spanCount //右边缘距离
            outRect.top = spacingY
        }
    }
}
