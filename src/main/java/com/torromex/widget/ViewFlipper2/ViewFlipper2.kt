package com.torromex.widget.ViewFlipper2

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/**
 * A ViewFlipper whose pages come from a BaseFlipperAdapter. The pages scroll upward, one every
 * flip interval, while flipping is started.
 */
class ViewFlipper2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var mAdapter: BaseFlipperAdapter? = null

    init {
        inAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply { duration = 500 }
        outAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        ).apply { duration = 500 }
        flipInterval = 3000
    }

    fun setFlipperAdapter(adapter: BaseFlipperAdapter) {
        mAdapter = adapter
        // Pages already shown are handed back to the adapter for reuse.
        val old = (0 until childCount).map { getChildAt(it) }
        removeAllViews()
        for (position in 0 until adapter.getCount()) {
            adapter.getView(old.getOrNull(position), position)?.let { addView(it) }
        }
    }
}
