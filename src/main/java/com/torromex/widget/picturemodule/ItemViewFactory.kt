/*
 * Declares a single factory hook that supplies an item view, possibly null.
 */
package com.torromex.widget.picturemodule

import android.view.View

interface ItemViewFactory {
    fun createItemView() : View?
}
