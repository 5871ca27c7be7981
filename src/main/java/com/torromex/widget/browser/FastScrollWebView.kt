package com.torromex.widget.browser

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A browser window's WebView. index tells the windows of one container apart (the oldest has the
 * smallest); the fast-scroll thumb is on so long pages can be dragged through quickly.
 */
class FastScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    var index: Int = 0

    init {
        isVerticalScrollBarEnabled = true
        isScrollbarFadingEnabled = true
    }
}
