package com.torromex.widget.ViewFlipper2

import android.view.View

/**
 * Supplies the pages of a ViewFlipper2: one view per position, built from convertView when one is
 * handed back.
 */
abstract class BaseFlipperAdapter {
    abstract fun getCount(): Int

    abstract fun getView(convertView: View?, position: Int): View?
}
