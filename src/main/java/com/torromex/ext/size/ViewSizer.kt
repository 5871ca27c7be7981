/*
 * Reads and sets a view's width and height through its layout params, in pixels or the
 * MATCH_PARENT/WRAP_CONTENT constants.
 */
package com.torromex.ext.size

import android.view.View
import android.view.ViewGroup

/**
 * 处理View的大小
 */
class ViewSizer(mView: View) {
    var view = mView

    var width: Int
        get() = view.layoutParams.width
        set(width) {
            val mLayoutParams = view.layoutParams
            mLayoutParams.width = width
            // Reassigning the params makes the view request a new layout.
            view.layoutParams = mLayoutParams
        }

    var height: Int
        get() = view.layoutParams.height
        set(height) {
            val mLayoutParams = view.layoutParams
            mLayoutParams.height = height
            view.layoutParams = mLayoutParams
        }

}
