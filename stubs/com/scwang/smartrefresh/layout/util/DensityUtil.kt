// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) DensityUtil: dp to pixels with the screen density.
package com.scwang.smartrefresh.layout.util

import android.content.res.Resources

object DensityUtil {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (0.5f + dpValue * Resources.getSystem().displayMetrics.density).toInt()
}
