package com.torromex.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Refresh header of the news and fans lists: a spinning indicator shown while a list refreshes,
 * which the list stops once its data has arrived.
 */
class RefreshHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val spinner = ProgressBar(context)

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Stops the indicator and hides the header.
     */
    fun stopAnim() {
        spinner.clearAnimation()
        spinner.visibility = View.GONE
        visibility = View.GONE
    }
}
