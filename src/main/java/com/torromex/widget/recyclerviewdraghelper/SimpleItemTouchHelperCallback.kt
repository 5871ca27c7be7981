/*
 * Drives RecyclerView drag-to-reorder and swipe-to-dismiss through ItemTouchHelper, and passes
 * each step to an ItemTouchHelperAdapter. Selecting a row in onSelectedChanged arms isBegin. The
 * first accepted onMove records the start position and disarms it, later moves only update the end
 * position, and returning to idle reports the whole move once through onItemMoved. Swipes skip
 * onMove, so they end with isBegin still set and produce only onItemDismiss. onChildDraw fades
 * swiped rows, and clearView restores opacity, stores the row's screen position in a shared array
 * and notifies the optional ItemEventListener.
 */
package com.torromex.widget.recyclerviewdraghelper

import android.graphics.Canvas

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 描述：SimpleItemTouchHelperCallback
 */
class SimpleItemTouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    /**
     * Returned by isLongPressDragEnabled, so ItemTouchHelper starts drags on long press only while
     * this is true.
     */
    private var mLongPressDrag = true //是否支持拖拽
    private var fromPosition = 0
    private var toPosition = 0
    /**
     * Set on selection and cleared by the first onMove; if it is false at the idle transition, the
     * drag moved at least one step.
     */
    private var isBegin = false
    private var mListener: SimpleItemTouchHelperCallback.ItemEventListener? = null

    /**
     * Filled by clearView and handed out as this same instance by getIconLocation and
     * onItemOnTouchUp, so each release overwrites the earlier values.
     */
    private var mLocation = IntArray(2)

    /**
     * 设置是否支持拖动
     * @param dragEnable 是否支持
     */
    fun setLongPressDrag(dragEnable: Boolean) {
        mLongPressDrag = dragEnable
    }

    /**
     * 获取当前拖动iconLocation
     * @return 当前拖动icon位置[x, y]
     */
    fun getIconLocation(): IntArray {
        return mLocation
    }

    /**
     * 监听滑动删除和手势拖动的item事件
     */
    interface ItemEventListener {

        fun onItemOnTouchUp(location: IntArray)

        fun onMoveViewMiss()
    }

    override fun isLongPressDragEnabled() = mLongPressDrag

    /**
     * 保持滑动事件图标和type，不影响手势滑动类型
     * @param recyclerView RecyclerView
     * @param viewHolder RecyclerView.ViewHolder
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Grids allow drag in all four directions and no swipe; other layouts allow vertical drag
        // plus start/end swipe to dismiss.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN// 拖动
            makeMovementFlags(dragFlags, 0)
        } else {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN// 拖动
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END// 滑动
            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // 不同Type之间不能移动
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        // Only the first accepted move after selection records fromPosition. For example, dragging
        // row 2 to 5 in the steps 2→3, 3→4 and 4→5 leaves fromPosition at 2 and toPosition at 5,
        // while onItemMove receives each single step.
        if (isBegin) {
            fromPosition = source.adapterPosition
            isBegin = false
        }
        // Updated on every accepted move, so it always holds the last position reached.
        toPosition = target.adapterPosition
        // 得到当拖拽的viewHolder的position
        mAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    /**
     * 是否支持滑动
     */
    override fun isItemViewSwipeEnabled() = true

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Called only for swipes, which getMovementFlags allows only for non-grid layouts; the
        // adapter receives the row's current adapter position.
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }

    /**
     * 拖动监听
     */
    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // 这个是去掉道具时的透明渐变操作
        if (Math.abs(dX) > 10) {
            // Horizontal offsets over 10 px; a drag with a smaller one is drawn below.
            mListener?.onMoveViewMiss()
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Opacity falls linearly with distance: dX = -270 on a 1080 px wide row gives
                // alpha 1 - 0.25 = 0.75. The row is translated here instead of by the default
                // drawing.
                viewHolder.itemView.alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.width
                viewHolder.itemView.translationX = dX
            } else {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Small offsets are drawn by default only while dragging, so a swipe with |dX| of 10
            // or less leaves the row where it was last drawn.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // 拖动时左右两边渐变操作
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (mAdapter.javaClass.simpleName == "HomeBookmarkAdapter") {
                viewHolder!!.itemView.alpha = ALPHA_FULL / 2
            }
            if (viewHolder is ItemTouchHelperViewHolder) {
                viewHolder.onItemSelected()
            }
            // Arms the start capture that onMove uses for this gesture.
            isBegin = true
        } else {
            // If isBegin is still false here, onMove ran since selection, so the adapter gets the
            // whole move as one start/end pair. A swipe, or a drag that never swapped, leaves
            // isBegin true and is skipped.
            if (!isBegin) {
                mAdapter.onItemMoved(fromPosition, toPosition)
            }
            // Re-armed so the next idle transition does not report the same move again.
            isBegin = true
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Restores full opacity after a swipe fade or the selection dimming.
        viewHolder.itemView.alpha = ALPHA_FULL
        // Read after the row settles, so the listener gets the row's final on-screen position.
        viewHolder.itemView?.getLocationOnScreen(mLocation)
        mListener?.onItemOnTouchUp(mLocation)
        if (viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
    }

    fun setItemEventListener(listener: SimpleItemTouchHelperCallback.ItemEventListener) {
        this.mListener = listener
    }

    companion object {
        /**
         * The private setter keeps this at 1.0 for the alpha calculations above.
         */
        var ALPHA_FULL: Float = 1.0F
            private set
    }
}
