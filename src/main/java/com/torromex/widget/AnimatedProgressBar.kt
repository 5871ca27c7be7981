package com.torromex.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The thin horizontal page-load bar of the H5 screens. Progress changes slide to the new value
 * instead of jumping.
 */
class AnimatedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    @Synchronized
    override fun setProgress(progress: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && progress > getProgress()) {
            super.setProgress(progress, true)
        } else {
            super.setProgress(progress)
        }
    }
}
