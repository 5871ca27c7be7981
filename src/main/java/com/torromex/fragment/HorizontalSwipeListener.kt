/*
 * Takes over a RecyclerView gesture only when it ends as a clear horizontal swipe. The press point
 * is stored on ACTION_DOWN and the gesture is judged on ACTION_UP; the other two callbacks do
 * nothing.
 */
package com.torromex.fragment

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class HorizontalSwipeListener : RecyclerView.OnItemTouchListener {

    var upX: Float
    var downX: Float
    var downY: Float
    var upY: Float

    init {
        this.upX = 0f
        this.downX = 0f
        this.downY = 0f
        this.upY = 0f
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val action = e.action
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = e.x
            this.downY = e.y
        }
        if (action == MotionEvent.ACTION_UP) {
            this.upX = e.x
            this.upY = e.y
            if (Math.abs(this.downX - this.upX) < 6) {
                return false
            }
            // Example: down at x=100, up at x=180, with y moving 20 gives 80 > 60 and 80 > 20, so
            // it intercepts. Any move under 6 px is never intercepted.
            return Math.abs(this.downX - this.upX) > 60 && Math.abs(this.downX - this.upX) > Math.abs(this.upY - this.downY)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
