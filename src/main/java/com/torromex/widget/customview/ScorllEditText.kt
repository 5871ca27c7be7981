package com.torromex.widget.customview

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

//自定义EditText 解决Edittext中嵌套scrollView内容无法滑动的问题
class ScorllEditText : AppCompatEditText {
    constructor(context: Context) : super(context) {
        // Lets the text scroll inside its own bounds when it is taller than the view.
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * On down and move the parent is asked not to intercept, so the text scrolls instead of the
     * scrolling container around it; on up it may intercept again.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }

}
