/*
 * Moves a view that a WindowManager shows: setting x or y edits the shared params and applies them
 * via updateViewLayout, so the view must already be added.
 */
package com.torromex.widget.player

import android.view.View
import android.view.WindowManager

class PlayerWindowWrapper(private val mWindowMnager: WindowManager, private val mWindowParams: WindowManager.LayoutParams, var mView:View) {

    var x: Int
        get() = mWindowParams.x
        set(x) {
            mWindowParams.x = x
            mWindowMnager.updateViewLayout(mView, mWindowParams)
        }

    var y: Int
        get() = mWindowParams.y
        set(y) {
            mWindowParams.y = y
            mWindowMnager.updateViewLayout(mView, mWindowParams)
        }

}
