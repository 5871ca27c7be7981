/*
 * Draws group header bars for a RecyclerView whose items are grouped by the ids that
 * DecorationCallback returns for each adapter position. getItemOffsets reserves header height
 * above each item whose id differs from the previous position's. onDrawOver then paints a header
 * into that gap, holding the top group's header at the top edge until the last item of that group
 * pushes it up. Both passes use the paints and height set once in init.
 */
package com.torromex.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.spToPx

@TargetApi(Build.VERSION_CODES.M)
class StickyHeaderDecoration constructor(
    var context: Context,
    private val mCallback: DecorationCallback
) : RecyclerView.ItemDecoration() {

    private val mHeaderPaint: Paint = Paint()
    private val mHeaderTextPaint: TextPaint = TextPaint()
    private val mFontMetrics: Paint.FontMetrics
    private var mHeaderHeight: Int

    init {
        mHeaderPaint.color = context.resources.getColor(R.color.historyHeadBgColor)
        mHeaderTextPaint.isAntiAlias = true
        mHeaderTextPaint.textSize = context.spToPx(12f).toFloat()
        mHeaderTextPaint.color = context.resources.getColor(R.color.historyHeadTextColor)
        mHeaderTextPaint.textAlign = Paint.Align.LEFT
        // Read after textSize is set so the metrics match the 12sp text; they are reused for every
        // header.
        mFontMetrics = mHeaderTextPaint.fontMetrics
        mHeaderHeight = context.dpToPx(22F).toInt()
    }


    interface DecorationCallback {
        fun getGroupId(position: Int): String?
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        if (isFirstInGroup(pos)) {
            outRect.top = mHeaderHeight

        } else {
            outRect.top = 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val count = state.itemCount
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var preGroupName: String? = null
        var curGroupName: String?

        for (layoutPos in 0 until childCount) {
            val child = parent.getChildAt(layoutPos)
            var adapterPos = parent.getChildAdapterPosition(child)
            val viewBottom = child.bottom
            curGroupName = mCallback.getGroupId(adapterPos)
            // Only the first child of each run of equal ids gets a header, and a null id never
            // gets one. The first child qualifies whenever its id is non-null, because
            // preGroupName starts null.
            if (curGroupName != null && curGroupName != preGroupName) {
                if (viewBottom <= parent.bottom + context.dpToPx(44)) {
                    // Keeps the header's bottom at least mHeaderHeight, pinning the bar to the top
                    // once the child scrolls above that; for example, child.top -30 with a height
                    // of 66 gives 66.
                    val top = Math.max(mHeaderHeight, child.top)
                    // True when a later adapter position exists and has a different id, meaning
                    // this child is the last of its group.
                    val nextGroupName = ++adapterPos < count && mCallback.getGroupId(adapterPos) != curGroupName
                    // In that case the header follows the child's bottom. For example, a bottom of
                    // 40 under a top of 66 draws the bar from -26 to 40, sliding it off the top.
                    if (nextGroupName && viewBottom < top) {
                        drawHeaderRect(c, curGroupName, left, right, viewBottom)
                    } else {
                        drawHeaderRect(c, curGroupName, left, right, top)
                    }
                }
            }
            preGroupName = curGroupName
        }
    }

    private fun drawHeaderRect(c: Canvas, title: String?, left: Int, right: Int, bottom: Int) {
        title?.let {
            val r = Rect(left, bottom - mHeaderHeight, right, bottom)
            c.drawRect(r, mHeaderPaint)
            // This baseline centres the text vertically. fontMetrics.top is negative, so top -40
            // and bottom 10 put the baseline 15px below the centre of the rectangle.
            val dy = r.centerY().toFloat() - mFontMetrics.top / 2 - mFontMetrics.bottom / 2
            val startX = left + context.dpToPx(20)
            c.drawText(
                title,
                startX.toFloat(),
                dy,
                mHeaderTextPaint
            )
        }
    }

    private fun isFirstInGroup(pos: Int): Boolean {
        if (pos == 0) {
            return true
        } else {
            val nowId = mCallback.getGroupId(pos - 1)

            val preId = mCallback.getGroupId(pos)

            // Equal ids, including two nulls, mean the item continues the previous position's
            // group and gets no top offset.
            return nowId != preId
        }
    }


}
