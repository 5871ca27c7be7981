/*
 * String helpers for display and navigation: zero-like checks and safe int parsing; span builders
 * for styled, gradient, icon-prefixed and HTML text; matching and [zj] wrapping of codes found by
 * TKLParseUtils' pattern; and launchers for an H5Activity page or external-app scheme links.
 * openH5Page reads and updates lastClickTime to drop launches within 800 ms of the previous one.
 * openThirdPartyLink returns whether it consumed a link.
 */
package com.torromex.ext

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.torromex.activity.H5Activity
import com.torromex.app.SharkApp
import com.torromex.data.enums.H5Type
import com.torromex.manager.TKLParseUtils
import com.torromex.manager.UmengManager
import com.torromex.widget.LinearGradientFontSpan
import com.torromex.widget.stringspan.VerticalImageSpan
import java.util.regex.Pattern

// ==================== String 字符串扩展 ====================

/**
 * 判断字符串是否为空，或为"0"、"null"、"0.0"、"0.00"
 */
fun String?.isEmptyOrZero(): Boolean =
    this == null
            || this.isEmpty()
            || this == "0"
            || this == "null"
            || this == "0.0"
            || this == "0.00"

/**
 * SpannableString 文本样式应用
 * @param changeStr 需要变色/变字号的子串
 * @param textSize 字号（0=不改变）
 * @param textColor 颜色（0=不改变）
 */
fun String?.applyTextStyle(changeStr: String, textSize: Int = 0, textColor: Int = 0): SpannableString {
    if (this.isNullOrEmpty()) {
        return SpannableString("")
    }
    var spannableString = SpannableString(this)
    try {
        // Only the first occurrence is styled, with textSize in dip. If changeStr is absent, start
        // is -1, setSpan throws, and the catch returns the text unstyled.
        var start = this.indexOf(changeStr)
        var end = start + changeStr.length
        if (textSize != 0) {
            spannableString.setSpan(AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (textColor != 0) {
            spannableString.setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    } catch (e: Exception) {
        spannableString = SpannableString(this)
    }
    return spannableString
}

/**
 * 安全的 String 转 Int
 */
fun String?.parseIntSafe(): Int = try {
    // Null, non-numeric and out-of-range text such as "3000000000" all give 0.
    this?.toInt() ?: 0
} catch (e: NumberFormatException) {
    0
}

/**
 * 字符串应用渐变色文本
 */
fun String.applyGradientText(startColor: Int, endColor: Int): SpannableStringBuilder {
    val spannableString = SpannableStringBuilder(this)
    // One gradient span covers the whole text; the exclusive flags keep text inserted at either
    // edge outside it.
    spannableString.setSpan(LinearGradientFontSpan(startColor, endColor), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

/**
 * 从字符串中提取淘口令（无匹配时返回 null）
 */
fun String.extractTklCode(): String? {
    val pattern = Pattern.compile(TKLParseUtils.getUrlPattern(), Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(this)
    // The result of find is ignored. With no match, group() throws IllegalStateException, which
    // the catch turns into null; otherwise the first match is returned.
    matcher.find()
    return try {
        matcher.group()
    } catch (e: Exception) {
        null
    }
}

/**
 * 给字符串添加 [zj] 前后缀
 */
fun String.wrapWithTkl(): String = "[zj]${this}[zj]"

/**
 * 去掉用 [zj] 包裹的前后缀
 */
fun String.unwrapTkl(): String {
    // Both markers are required: "[zj]abc[zj]" becomes "abc", while "[zj]abc" stays unchanged.
    if (this.startsWith("[zj]") && this.endsWith("[zj]")) {
        return this.removePrefix("[zj]").removeSuffix("[zj]")
    }
    return this
}

/**
 * String 转 Spannable（富文本 HTML 解析，兼容 API 24+）
 */
fun String.fromHtmlCompat(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

/**
 * 给字符串添加前置图标 Span（图标在文字开头）
 * @param resId 图标资源 ID
 */
fun String.prependIconSpan(resId: Int): SpannableString {
    // Two spaces are prepended and the icon span replaces the first, leaving one space before the
    // text; the top activity from SharkApp supplies the span's context.
    val paddingString = "  $this"
    val spannableString = SpannableString(paddingString)
    val imageSpan = VerticalImageSpan(SharkApp.requireTopActivity, resId)
    spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

/**
 * String 打开 H5 页面（跳转 H5Activity）
 * @param act 当前 Activity（作为 Context）
 * @param title 页面标题
 */
fun String.openH5Page(act: android.app.Activity, title: String = "") {
    if (this.isEmpty()) return
    val bundle = Bundle()
    val h5Type = H5Type.ACTICITY
    if (title.isNotEmpty()) h5Type.title = title
    bundle.putSerializable("from", h5Type)
    bundle.putString("url", this)
    // 防止连续点击
    if (System.currentTimeMillis() - lastClickTime < 800) return
    // lastClickTime is set only after startActivity returns, so a launch that throws does not
    // start the 800 ms window.
    val intent = Intent(act, H5Activity::class.java)
    intent.putExtras(bundle)
    act.startActivity(intent)
    lastClickTime = System.currentTimeMillis()
}

/**
 * 处理第三方链接跳转（支付宝/微信支付/拼多多/京东）
 * 返回 true 表示已处理该链接，否则返回 false
 */
fun String.openThirdPartyLink(activity: android.app.Activity, deeplink: Boolean = false): Boolean {
    // Prefixes are tested in order; the first three branches return true even when the app is
    // missing or the launch throws.
    when {
        this.startsWith("alipays") -> {
            try {
                if (activity.isAlipayInstalled()) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
                } else {
                    activity.openAppMarket("com.eg.android.AlipayGphone")
                }
            } catch (e: Exception) {
                // ignore
            }
            return true
        }
        this.startsWith("weixin://wap/pay?") -> {
            try {
                if (UmengManager.isWeChatInstalled(activity)) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
                } else {
                    activity.showToastWithLayout("未安装微信")
                }
            } catch (e: Exception) {
                // ignore
            }
            return true
        }
        this.startsWith("pinduoduo:") -> {
            try {
                // This check uses the top activity from SharkApp, not the passed activity.
                if (SharkApp.requireTopActivity.isPackageInstalled("com.xunmeng.pinduoduo")) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
                } else {
                    activity.showToastWithLayout("未安装拼多多")
                }
            } catch (e: Exception) {
                // ignore
            }
            return true
        }
        this.startsWith("openapp.jdmobile:") -> {
            try {
                // Only a successful launch returns true; a launch that throws shows a toast
                // instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
                return true
            } catch (e: Exception) {
                activity.showToastWithLayout("未安装京东")
            }
        }
    }
    // 京东链接打开失败时也会继续走到这里
    if (!this.startsWith("http") && deeplink) {
        // Only non-http links with deeplink set are tried here; a failed launch shows a toast and
        // returns false.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
            return true
        } catch (e: Exception) {
            activity.showToastWithLayout("未安装APP")
            return false
        }
    }
    // False leaves the link, including any http URL, for the caller to handle.
    return false
}
