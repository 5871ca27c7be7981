/*
 * Display formatting with DecimalFormat in the default locale: floats to two decimals, doubles cut
 * rather than rounded to two decimals, and millisecond counts as mm:ss.
 */
package com.torromex.ext

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// ==================== NumberFormat 数字格式化扩展 ====================

/**
 * Float 格式化为2位小数字符串
 * 用法：`3.14159f.formatFloat2()` → "3.14"
 */
fun Float.formatFloat2(): String = DecimalFormat("##0.00").format(this)

/**
 * Double 保留2位小数（先格式化为4位小数，再截断）
 * 用法：`3.14159.formatDoubleTrimmed()` → "3.14"
 */
fun Double.formatDoubleTrimmed(): String {
    return try {
        var s = DecimalFormat("0.0000").format(this)
        // Uses the default-locale separator, matching the formatter, so comma separators work too.
        val f = s.indexOf(DecimalFormatSymbols.getInstance().decimalSeparator)
        // Keeps the separator and two digits: 2.34567 becomes "2.3457", then "2.34".
        s = s.substring(0, f + 3)
        s
    } catch (e: Exception) {
        DecimalFormat("0.00").format(this)
    }
}

/**
 * 时间格式化（毫秒数 → mm:ss）
 * 用法：`45000.formatDuration()` → "00:45"
 */
fun Int.formatDuration(): String {
    var durationText = ""
    try {
        // Whole seconds are rounded first: 89600 ms → 90 s → "01:30".
        val minute = Math.round(this / 1000.0) / 60
        val second = Math.round(this / 1000.0) % 60
        if (minute < 10) {
            durationText += "0"
        }
        durationText += "$minute:"
        if (second < 10) {
            durationText += "0"
        }
        durationText += second
    } catch (e: Exception) {
        // ignore
    }
    return durationText
}
