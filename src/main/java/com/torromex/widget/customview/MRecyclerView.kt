package com.torromex.widget.customview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * A null context throws here because of !!.
 */
class MRecyclerView(context: Context?, attrs: AttributeSet?) : RecyclerView(context!!, attrs) {
    interface OnScrollListener {
        fun onScrolling(height: Int, scrollY: Int)
    }

    private var mListener: OnScrollListener? = null
    fun setScrollListener(onScrollListener: OnScrollListener) {
        this.mListener = onScrollListener
    }

    /**
     * Nothing is reported until setScrollListener is called; the listener gets the measured height
     * and the scrolled content offset (the view's own scrollY stays 0 while a RecyclerView scrolls).
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (mListener != null) {
            mListener!!.onScrolling(measuredHeight, computeVerticalScrollOffset())
        }
    }
}
