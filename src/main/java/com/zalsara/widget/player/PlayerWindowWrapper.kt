/*
 * Moves a view already added to a WindowManager by editing the x or y of its layout params and
 * pushing them back with updateViewLayout; the getters read from the same params.
 */
package com.zalsara.widget.player

import android.view.View
import android.view.WindowManager

class PlayerWindowWrapper(
        private var mWindowMnager: WindowManager,
        private var mWindowParams: WindowManager.LayoutParams,
        var mView: View) {

    fun getX(): Int = mWindowParams.x

    /**
     * Each setter relays out the view at once, so changing both x and y causes two updates.
     */
    fun setX(x: Int) {
        mWindowParams.x = x
        mWindowMnager.updateViewLayout(mView, mWindowParams)
    }

    fun getY(): Int = mWindowParams.y

    fun setY(y: Int) {
        mWindowParams.y = y
        mWindowMnager.updateViewLayout(mView, mWindowParams)
    }
}
