/*
 * Exposes a view's layout width and height as properties, and each setter writes the value back
 * through layoutParams so the change triggers a new layout.
 */
package com.torromex.widget.player

import android.view.View

class PlayerBoxWrapper
    (var mView: View) {

    var width: Int
        get() = mView.layoutParams.width
        set(width) {
            val params = mView.layoutParams
            params.width = width
            mView.layoutParams = params
        }

    var height: Int
        get() = mView.layoutParams.height
        set(height) {
            val params = mView.layoutParams
            params.height = height
            mView.layoutParams = params
        }
}
