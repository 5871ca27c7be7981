/*
 * Holds an optional DouHuo record together with an optional ImageView.
 */
package com.torromex.data

import android.widget.ImageView

data class DouHuoItem(
    var data: DouHuo? = null,
    var gifView: ImageView? = null
)
