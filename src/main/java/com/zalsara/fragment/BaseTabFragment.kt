/*
 * Abstract fragment base that makes each subclass handle a window pause and switch between
 * full-screen and normal display.
 */
package com.zalsara.fragment

import android.support.v4.app.Fragment

abstract class BaseTabFragment : Fragment() {

    abstract fun windowPause()

    abstract fun showFullScreen(fullScreen: Boolean)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
