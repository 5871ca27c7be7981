/*
 * Ties the animation of the mPleaseVF ViewFlipper to the attach state of the view this listener is
 * registered on: a detach stops flipping at once, and an attach restarts it 2000 ms later through
 * postDelayed.
 */
package com.torromex.widget.browser

import android.view.View
import android.widget.ViewFlipper
import com.torromex.R

class ResetVfStatusListener constructor(private val page: HomeRebateFirstPage) : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(v: View?) {
        page.run {
            this.findViewById<ViewFlipper>(R.id.mPleaseVF)?.stopFlipping()
        }
    }

    override fun onViewAttachedToWindow(v: View?) {
        page.run {
            this.findViewById<ViewFlipper>(R.id.mPleaseVF)?.postDelayed({
                this.findViewById<ViewFlipper>(R.id.mPleaseVF)?.startFlipping()
            }, 2000)
        }
    }
}
