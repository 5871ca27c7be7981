/*
 * Reports a short downward swipe to a CloseView callback when the list is already at its top,
 * while normal RecyclerView scrolling goes on. Touch handling records raw Y positions, and
 * onScrolled keeps isTop current.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class MovedownRecyclerView : RecyclerView {

    private var mPosY = 0f
    private var mCurY = 0f
    private var cbk: CloseView? = null
    private var isStop = false
    private var isTop = true

    interface CloseView {
        fun closeView()
    }
    constructor(context: Context?) : super(context!!)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> { mPosY = e.rawY; mCurY = e.rawY }
            MotionEvent.ACTION_MOVE -> mCurY = e.rawY
            // On release, a downward move of more than 20 px, for example from rawY 300 to 330,
            // closes the view only if isTop is true.
            MotionEvent.ACTION_UP -> if (mCurY - mPosY > 0 && (mCurY - mPosY > 20) && isTop) cbk?.closeView()
        }
        return super.onTouchEvent(e)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // The first onScrolled call leaves isTop at its initial true; later calls set it from
        // whether the list can still scroll up.
        if (isStop) isTop = !canScrollVertically(-1)
        isStop = true
        super.onScrolled(dx, dy)
    }

    fun setViewCloseCbk(cbk: CloseView) {
        this.cbk = cbk
    }
}
