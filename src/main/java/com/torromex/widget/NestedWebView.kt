/*
 * A WebView that scrolls down one pixel whenever a touch starts at or above the top, then passes
 * the event to WebView unchanged.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class NestedWebView(context: Context?, attributeSet: AttributeSet) : WebView(context, attributeSet) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event throws NullPointerException here.
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            if (scrollY <= 0) {
                scrollTo(0, 1)//按下时若在顶部，则下移1像素
            }
        }
        return super.onTouchEvent(event)
    }
}
