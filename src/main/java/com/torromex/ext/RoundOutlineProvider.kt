/*
 * Supplies each requested view outline as a rounded rectangle over the view's current full bounds,
 * using the pixel radius fixed at construction.
 */
package com.torromex.ext

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

/**
 * 圆角轮廓提供者（API 21+）
 *
 * @param radius 圆角半径（像素）
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
