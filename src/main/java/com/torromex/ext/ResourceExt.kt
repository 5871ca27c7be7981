package com.torromex.ext

import android.content.res.Resources
import android.os.Build

// ==================== Resources 扩展 ====================

/**
 * 获取 Drawable（兼容不同 API 版本）
 * API < 21 使用旧方式，API >= 21 使用新方式
 */
@Suppress("DEPRECATION")
fun Resources.getDrawableCompat(resId: Int): android.graphics.drawable.Drawable =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Passes a null theme, so no theme attributes are resolved.
        getDrawable(resId, null)
    } else {
        // Before API 21 the resource could only be loaded without a theme.
        getDrawable(resId)
    }

/**
 * 获取 Color 值（兼容不同 API 版本）
 */
@Suppress("DEPRECATION")
fun Resources.getColorCompat(resId: Int): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The theme-aware overload exists from API 23. A null theme is passed.
        getColor(resId, null)
    } else {
        getColor(resId)
    }
