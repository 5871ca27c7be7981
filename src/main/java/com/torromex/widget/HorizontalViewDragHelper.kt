/*
 * Thin wrapper over androidx ViewDragHelper that passes capture, touch and settling calls through
 * unchanged and limits edge tracking to the left and right edges. It can only be built through
 * create(), which makes the underlying helper for the given parent, sensitivity and callback.
 */
package com.torromex.widget

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.customview.widget.ViewDragHelper

/**
 * Drag helper for sideways edge drags (BrowserRootLayout's back/forward arrows). It runs on
 * androidx ViewDragHelper; only the left and right edges are tracked.
 */
class HorizontalViewDragHelper private constructor(private val helper: ViewDragHelper) {

    companion object {
        fun create(forParent: ViewGroup, sensitivity: Float, cb: ViewDragHelper.Callback): HorizontalViewDragHelper {
            return HorizontalViewDragHelper(ViewDragHelper.create(forParent, sensitivity, cb))
        }
    }

    fun setEdgeTrackingEnabled(edgeFlags: Int) {
        // Top and bottom bits are masked off: EDGE_ALL becomes EDGE_LEFT or EDGE_RIGHT, and
        // EDGE_TOP alone becomes 0, which turns edge tracking off.
        helper.setEdgeTrackingEnabled(edgeFlags and (ViewDragHelper.EDGE_LEFT or ViewDragHelper.EDGE_RIGHT))
    }

    fun captureChildView(childView: View, activePointerId: Int) {
        helper.captureChildView(childView, activePointerId)
    }

    fun shouldInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event never starts interception.
        return ev != null && helper.shouldInterceptTouchEvent(ev)
    }

    fun processTouchEvent(ev: MotionEvent) {
        helper.processTouchEvent(ev)
    }

    fun continueSettling(deferCallbacks: Boolean): Boolean {
        // Returns true while the captured view is still moving; ViewDragHelper expects repeated
        // calls, usually from computeScroll, until it returns false.
        return helper.continueSettling(deferCallbacks)
    }

    fun settleCapturedViewAt(finalLeft: Int, finalTop: Int): Boolean {
        return helper.settleCapturedViewAt(finalLeft, finalTop)
    }
}
